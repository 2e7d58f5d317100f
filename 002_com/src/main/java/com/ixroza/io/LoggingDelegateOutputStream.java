package com.ixroza.io;

import com.pelvovex.fw.log.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class keeps the functionality of an OutputStream but additionally
 * allows us to log messages for debugging purposes.
 *
 */
public class LoggingDelegateOutputStream
extends OutputStream {

	private static Log log = Log.getLog(LoggingDelegateOutputStream.class);

	/**
	 * The Java OutputStream that gives us the functionality we need.
	 * This class just decorates that objects methods so that debug messages
	 * can be logged.
	 */
	private OutputStream os = null;

	/**
	 * Constructor - create a new LoggingDelegateOutputStream
	 * 
	 */
	public LoggingDelegateOutputStream(OutputStream ostream) {
		os = ostream;
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int b)
	 */
	public void write(int b)
	throws IOException {
		// Logs the delegate's toString before each call. The done line is skipped when the
		// delegate throws.
		log.debug("writing one byte to ["+os+"]");
		os.write(b);
		log.debug("done writing one byte");
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	public void close()
	throws IOException {
		log.debug("closing output stream ["+os+"]");
		os.close();
		log.debug("done closing stream");
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#flush()
	 */
	public void flush()
	throws IOException {
		log.debug("flushing output stream ["+os+"]");
		os.flush();
		log.debug("done flushing output stream");
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[] b)
	 */
	public void write(byte[] b)
	throws IOException {
		// Reads b.length before writing, so a null array fails here, before the delegate is
		// called.
		log.debug("writing ["+b.length+"] bytes to output stream ["+os+"]");
		os.write(b);
		log.debug("done writing to output stream");
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[] b, int off, int len)
	 */
	public void write(byte[] b, int off, int len)
	throws IOException {
		// Logs only len, not the offset or the bytes.
		log.debug("writing ["+len+"] bytes to output stream ["+os+"] using a portion of byte array");
		os.write(b, off, len);
		log.debug("done writing to output stream");
	}

	public OutputStream getDelegate() {
		return os;
	}
}
