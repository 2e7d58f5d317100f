/*
 * Input stream wrapper that counts the bytes read through it. reset() rewinds the count to the
 * value saved by mark(), and getCount() reports the highest count reached.
 */
package com.ixroza.io;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream
extends InputStream {

	private InputStream istrm;
	private int count = 0;
	private int mark = 0;
	private int max = 0;

	public CountingInputStream(InputStream istrm) {
		this.istrm = istrm;
	}
	
	public InputStream getDelegate() {
		return istrm;
	}
	
	/**
	 * Returns the high-water mark, not the current position: read 4 bytes, mark, read 6 more and
	 * reset, and count is 4 but this still returns 10.
	 */
	public int getCount() {
		return max;
	}
	
	public int available()
	throws IOException {
		return istrm.available();
	}

	public void close()
	throws IOException {
		istrm.close();
	}

	public synchronized void mark(int mark) {
		istrm.mark(mark);
		this.mark = count;
	}

	public boolean markSupported() {
		return istrm.markSupported();
	}

	public int read(byte[] buffer, int offset, int length)
	throws IOException {
		int result = istrm.read(buffer, offset, length);
		if (result!=-1) {
			count += result;
			max = (count>max)?count:max;
		}
		return result;
	}

	public int read(byte[] buffer)
	throws IOException {
		int result = istrm.read(buffer);
		if (result!=-1) {
			count += result;
			max = (count>max)?count:max;
		}
		return result;
	}

	public synchronized void reset()
	throws IOException {
		istrm.reset();
		count = mark;
	}

	/**
	 * Skipped bytes pass through without being added to the count.
	 */
	public long skip(long n)
	throws IOException {
		return istrm.skip(n);
	}

	public int read()
	throws IOException {
		int result = istrm.read();
		if (result!=-1) {
			count++;
			max = (count>max)?count:max;
		}
		return result;
	}

}
