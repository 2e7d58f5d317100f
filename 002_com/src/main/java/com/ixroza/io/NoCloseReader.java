/*
 * Filter reader whose close() does nothing, so the wrapped reader stays open after callers close
 * it.
 */
package com.ixroza.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

public class NoCloseReader
extends FilterReader {
	
	public NoCloseReader(Reader reader) {
		super(reader);
	}

	public void close()
	throws IOException {
		// leaves the underlying reader open
	}

}
