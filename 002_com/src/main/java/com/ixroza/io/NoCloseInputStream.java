/*
 * Filter input stream whose close() does nothing, which keeps the wrapped stream open for its
 * owner.
 */
package com.ixroza.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NoCloseInputStream
extends FilterInputStream {

	public NoCloseInputStream(InputStream istrm) {
		super(istrm);
	}

	public void close()
	throws IOException {
		// leaves the underlying stream open
	}

}
