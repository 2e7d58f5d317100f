/*
 * Output stream wrapper that counts the bytes handed to its delegate.
 */
package com.ixroza.io;

import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream
extends OutputStream {

	private static final Log log = Log.getLog(CountingOutputStream.class);
	
	private OutputStream ostrm;
	private int count = 0;

	public CountingOutputStream(OutputStream ostrm) {
		this.ostrm = ostrm;
	}
	
	public OutputStream getDelegate() {
		return ostrm;
	}
	
	public int getCount() {
		return count;
	}
	
	/**
	 * Only the counter goes back to zero; bytes already written stay in the delegate.
	 */
	public void reset() {
		this.count = 0;
	}
	
	public void close()
	throws IOException {
		log.trace("CountingOutputStream:close()");
		ostrm.close();
	}

	public void flush()
	throws IOException {
		ostrm.flush();
	}

	public void write(byte[] data, int offset, int length)
	throws IOException {
		ostrm.write(data, offset, length);
		// The length is added only after the delegate's write returns, so a write that throws adds
		// nothing.
		count += length;
	}

	public void write(byte[] data)
	throws IOException {
		ostrm.write(data);
		count += data.length;
	}

	public void write(int data)
	throws IOException {
		ostrm.write(data);
		count++;
	}

}
