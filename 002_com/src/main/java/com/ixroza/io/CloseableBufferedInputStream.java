/*
 * Buffered input stream that splits closing in two, so bytes already buffered can still be read
 * after the source is closed.
 */
package com.ixroza.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CloseableBufferedInputStream
extends BufferedInputStream {

	public CloseableBufferedInputStream(InputStream in) {
		super(in);
	}

	public CloseableBufferedInputStream(InputStream in, int size) {
		super(in, size);
	}

	/*
	 * Closes only the underlying stream; the buffer stays available.
	 */
	public void close()
	throws IOException {
		in.close();
		
	}
	
	/**
	 * Runs the full BufferedInputStream close, which also drops the buffer.
	 */
	public void reallyClose()
	throws IOException {
		super.close();
	}
	
}
