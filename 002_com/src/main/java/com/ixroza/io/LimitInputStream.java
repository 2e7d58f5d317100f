/*
 * Input stream wrapper that caps how many bytes can be read. Once the count passes the limit, it
 * throws ConstraintViolationException or calls a registered listener. mark() and reset() save and
 * restore the count along with the delegate position.
 */
package com.ixroza.io;

import java.io.IOException;
import java.io.InputStream;

public class LimitInputStream
extends InputStream {

	private InputStream istrm;
	private int limit;
	private int count = 0;
	private int mark = 0;
	private ConstraintViolationListener listener;

	public LimitInputStream(InputStream istrm, int limit) {
		this.istrm = istrm;
		this.limit = limit;
	}

	public LimitInputStream(InputStream istrm, int limit, ConstraintViolationListener listener) {
		this.istrm = istrm;
		this.limit = limit;
		this.listener = listener;
	}

	public InputStream getDelegate() {
		return istrm;
	}

	public void setConstraintViolationListener(ConstraintViolationListener listener) {
		this.listener = listener;
	}

	public int available()
	throws IOException {

		/*
		 * Determine if the entire stream would exceed the limit
		 */
		if ((istrm.available()+count)>limit) {
			// Caps the amount at what is left under the limit: with limit 100, count 90 and 20
			// available, this returns 10; past the limit it returns 0.
			return Math.max(0, limit-count);
		}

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
		int result = 0;
		if (length>0) {
			// Shrinks the request to what remains: with limit 100 and count 95, a 10-byte request
			// reads at most 5.
			if ((count+length)>limit) {
				length = limit-count;
			}
			if (length > 0) {
				result = istrm.read(buffer, offset, length);
				if (result!=-1) {
					count+=result;
				}
			} else {
				// At the limit, one more byte is read to see whether the stream really continues;
				// end of stream returns -1 with no violation.
				result = istrm.read();
				if (result!=-1) {
					count++;
					if (this.listener==null) {
						throw new ConstraintViolationException(new Object[]{"Read limit ["+limit+"] exceeded."});
					}
					issueEvent(this.listener, this);
					buffer[offset] = (byte)result;
					result = 1;
				}
			}
		}
		// If a listener returns normally, the byte past the limit is returned, as in read().
		return result;
	}

	public int read(byte[] buffer)
	throws IOException {
		return read(buffer, 0, buffer.length);
	}

	public synchronized void reset()
	throws IOException {
		istrm.reset();
		count = mark;
	}

	public long skip(long n)
	throws IOException {
		return istrm.skip(n);
	}

	public int read()
	throws IOException {
		int result = istrm.read();
		// The byte is counted before the comparison, so the limit-th byte passes and the next one
		// triggers the violation.
		if ((result!=-1) && (++count>limit)) {
			if (this.listener==null) {
				throw new ConstraintViolationException(new Object[]{"Read limit ["+limit+"] exceeded."});
			}
			issueEvent(this.listener, this);
		}
		return result;
	}

	/**
	 * IOException and runtime exceptions from the listener propagate unchanged; any other checked
	 * exception becomes the cause of an IOException.
	 */
	private void issueEvent(ConstraintViolationListener listener, Object target)
	throws IOException {
		try {
			listener.constraintViolated(target);
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			IOException exception = new IOException();
			exception.initCause(e);
			throw exception;
		}
	}

}
