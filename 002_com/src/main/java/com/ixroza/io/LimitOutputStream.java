/*
 * Output stream wrapper that keeps a running byte total. When the total passes the limit, it
 * throws ConstraintViolationException or calls a registered listener before the write goes ahead.
 */
package com.ixroza.io;

import java.io.IOException;
import java.io.OutputStream;

public class LimitOutputStream
extends OutputStream {

	private OutputStream ostrm;
	private int limit;
	private int count;
	private ConstraintViolationListener listener;

	public LimitOutputStream(OutputStream ostrm, int limit) {
		this.ostrm = ostrm;
		this.limit = limit;
	}

	public LimitOutputStream(OutputStream ostrm, int limit, ConstraintViolationListener listener) {
		this.ostrm = ostrm;
		this.limit = limit;
		this.listener = listener;
	}

	public OutputStream getDelegate() {
		return ostrm;
	}

	public void setConstraintViolationListener(ConstraintViolationListener listener) {
		this.listener = listener;
	}

	public void close()
	throws IOException {
		ostrm.close();
	}

	public void flush()
	throws IOException {
		ostrm.flush();
	}

	public void write(int data)
	throws IOException {
		// The count rises before the check, so with limit 3 the fourth byte triggers; if the
		// listener returns normally, the byte is still written.
		if ((++count)>limit) {
			if (this.listener==null) {
				throw new ConstraintViolationException(new Object[]{"Write limit ["+limit+"] exceeded"});
			}
			issueEvent(this.listener, this);
		}
		ostrm.write(data);
	}

	public void write(byte[] data, int offset, int length)
	throws IOException {
		// The whole length is added first, so a 10-byte write at count 95 with limit 100 triggers
		// before any byte is written. The count keeps the added length even when the exception is
		// thrown. A listener that returns lets all 10 bytes through.
		if ((count+=length)>limit) {
			if (this.listener==null) {
				throw new ConstraintViolationException(new Object[]{"Write limit ["+limit+"] exceeded"});
			}
			issueEvent(this.listener, this);
		}
		ostrm.write(data, offset, length);
	}

	public void write(byte[] data)
	throws IOException {
		if ((count+=data.length)>limit) {
			if (this.listener==null) {
				throw new ConstraintViolationException(new Object[]{"Write limit ["+limit+"] exceeded"});
			}
			issueEvent(this.listener, this);
		}
		ostrm.write(data);
	}

	/**
	 * IOException and runtime exceptions from the listener pass through; other checked exceptions
	 * are wrapped in an IOException.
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
