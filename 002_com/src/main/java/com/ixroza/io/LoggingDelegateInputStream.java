/*
 * Input stream that forwards every call to a wrapped stream and writes debug log lines around each
 * one, recording inputs, results and, from a finally block, whether the delegate call returned
 * normally. A null delegate is tolerated by available, close, the two array reads, reset, skip and
 * toString, which log it and return a default. mark, markSupported, the single-byte read, equals
 * and hashCode call the delegate directly. Delegate exceptions are not caught: the finally block
 * logs completion as false and the exception propagates.
 */
package com.ixroza.io;

import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides the functionality of an input stream with the
 * added capability of logging messages to help with debugging.
 *
 */
public class LoggingDelegateInputStream
extends InputStream {

	private static final Log log = Log.getLog(LoggingDelegateInputStream.class);

	/**
	 * The Java InputStream that provides functionality to this class.
	 */
	private InputStream delegate = null;

	/**
	 * Constructor - create a new LoggingDelegateInputStream
	 */
	public LoggingDelegateInputStream(InputStream delegate) {
		// The delegate may be null; each method below shows how it treats that case.
		this.delegate = delegate;
	}


	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	public int available()
	throws IOException {
		log.debug("Start LoggingDelegateInputStream.available()");
		// Stays 0 when there is no delegate, and the end line then logs false, because the flag is
		// set only after a real delegate call.
		int availableBytesCount = 0;
		boolean successfullyCompleted = false;
		try {
			if (delegate!=null) {
				availableBytesCount = delegate.available();
				successfullyCompleted = true;
				log.debug("Found ["+availableBytesCount+"] bytes available");
			} else {
				log.debug("Nothing available on NULL stream");
			}
		} finally {
			log.debug("End LoggingDelegateInputStream.available(). Successfully completed? ["+successfullyCompleted+"]");
		}
		return availableBytesCount;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	public void close()
	throws IOException {
		log.debug("Start LoggingDelegateInputStream.close()");
		boolean successfullyCompleted = false;
		try {
			if (delegate!=null) {
				delegate.close();
			} else {
				log.debug("NULL stream. Nothing to close");
			}
			// Set after the null branch too, so closing with no delegate logs success, unlike
			// available().
			successfullyCompleted = true;
		} finally {
			log.debug("End LoggingDelegateInputStream.close(). Successfully completed? ["+successfullyCompleted+"]");
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object obj)
	 */
	public boolean equals(Object obj) {
		log.debug("Start LoggingDelegateInputStream.equals(Object obj)");
		boolean successfullyCompleted = false;
		boolean result = false;
		try {
			// True when obj is this wrapper or when the delegate's equals accepts obj, so
			// wrapper.equals(delegate) holds whenever the delegate's equals is reflexive.
			result = obj == this || delegate.equals(obj);
			successfullyCompleted = true;
			log.debug("equals? ["+result+"]");
		} finally {
			log.debug("End LoggingDelegateInputStream.equals(Object obj). Successfully completed? ["+successfullyCompleted+"]");
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		log.debug("Start LoggingDelegateInputStream.hashCode()");
		boolean successfullyCompleted = false;
		int hashCode = 0;
		try {
			// Takes the delegate's hash, so it agrees with equals, which also defers to the
			// delegate.
			hashCode = delegate.hashCode();
			successfullyCompleted = true;
			log.debug("Hashcode ["+hashCode+"]");
		} finally {
			log.debug("End LoggingDelegateInputStream.hashCode(). Successfully completed? ["+successfullyCompleted+"]");
		}
		return hashCode;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#mark(int readlimit)
	 */
	public void mark(int readlimit) {
		log.debug("Start LoggingDelegateInputStream.mark(int)");
		boolean successfullyCompleted = false;
		try {
			log.debug("readlimit input ["+readlimit+"]");
			// Passes readlimit through unchanged; the wrapper keeps no position of its own, so the
			// delegate's mark alone governs reset.
			delegate.mark(readlimit);
			successfullyCompleted = true;
		} finally {
			log.debug("End LoggingDelegateInputStream.mark(int). Successfully completed? ["+successfullyCompleted+"]");
		}
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported() {
		log.debug("Start LoggingDelegateInputStream.markSupported()");
		boolean successfullyCompleted = false;
		boolean result = false;
		try {
			// Reports the delegate's capability, since mark and reset go straight through.
			result = delegate.markSupported();
			successfullyCompleted = true;
			log.debug("markSupported? ["+result+"]");
		} finally {
			log.debug("End LoggingDelegateInputStream.markSupported(). Successfully completed? ["+successfullyCompleted+"]");
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read()
	throws IOException {
		log.debug("Start LoggingDelegateInputStream.read()");
		boolean successfullyCompleted = false;
		int data = 0;
		try {
			// The delegate's byte, or -1 at end of stream, is logged and returned unchanged.
			data = delegate.read();
			successfullyCompleted = true;
			log.debug("Data read ["+data+"]");
		} finally {
			log.debug("End LoggingDelegateInputStream.read(). Successfully completed? ["+successfullyCompleted+"]");
		}
		return data;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[] b, int off, int len)
	 */
	public int read(byte[] b, int off, int len)
	throws IOException {
		log.debug("Start LoggingDelegateInputStream.read(byte[] b, int off, int len)");
		// Stays 0 when there is no delegate, so a null stream reports zero bytes read, not -1.
		int byteCount = 0;
		boolean successfullyCompleted = false;
		try {
			if (delegate!=null) {
				byteCount = delegate.read(b, off, len);
				successfullyCompleted = true;
				log.debug("Byte count read ["+byteCount+"]");
			} else {
				log.debug("Null stream");
			}
		} finally {
			log.debug("End LoggingDelegateInputStream.read(byte[] b, int off, int len). Successfully completed? ["+successfullyCompleted+"]");
		}
		return byteCount;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[] b)
	 */
	public int read(byte[] b)
	throws IOException {
		log.debug("Start LoggingDelegateInputStream.read(byte[] b)");
		// Same null handling as the three-argument read: 0 comes back when there is no delegate.
		int result = 0;
		boolean successfullyCompleted = false;
		try {
			if (delegate!=null) {
				result = delegate.read(b);
				successfullyCompleted = true;
				log.debug("result from read(byte[] b) ["+result+"]");
			} else {
				log.debug("Null stream");
			}
		} finally {
			log.debug("End LoggingDelegateInputStream.read(byte[] b). Successfully completed? ["+successfullyCompleted+"]");
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#reset()
	 */
	public void reset()
	throws IOException {
		log.debug("Start LoggingDelegateInputStream.reset()");
		boolean successfullyCompleted = false;
		try {
			// With no delegate, the reset is skipped without error and only logged.
			if (delegate!=null) {
				delegate.reset();
				successfullyCompleted = true;
			} else {
				log.debug("Null stream");
			}
		} finally {
			log.debug("End LoggingDelegateInputStream.reset(). Successfully completed? ["+successfullyCompleted+"]");
		}
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#skip(long n)
	 */
	public long skip(long n)
	throws IOException {
		log.debug("Start LoggingDelegateInputStream.skip(long)");
		// Zero skipped bytes are reported when there is no delegate.
		long result = 0;
		boolean successfullyCompleted = false;
		try {
			if (delegate!=null) {
				result = delegate.skip(n);
				log.debug("skip() return value ["+result+"]");
				successfullyCompleted = true;
			} else {
				log.debug("Null stream");
			}
		} finally {
			log.debug("End LoggingDelegateInputStream.skip(long). Successfully completed? ["+successfullyCompleted+"]");
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		log.debug("Start LoggingDelegateInputStream.toString()");
		// The literal NULLSTREAM is returned when there is no delegate; otherwise the delegate's
		// own text is returned.
		String result = "NULLSTREAM";
		boolean successfullyCompleted = false;
		try {
			if (delegate!=null) {
				result = delegate.toString();
				log.debug("toString() return value ["+result+"]");
				successfullyCompleted = true;
			}
		} finally {
			log.debug("End LoggingDelegateInputStream.toString(). Successfully completed? ["+successfullyCompleted+"]");
		}
		return result;
	}

	/**
	 * Returns the stream given to the constructor, possibly null.
	 */
	public InputStream getDelegate() {
		return delegate;
	}
}
