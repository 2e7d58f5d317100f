/*
 * DataSource decorator whose input streams ignore close(), so code that closes what it reads
 * leaves the decorated source's stream open. Output streams and metadata pass through unchanged.
 */
package com.ixroza.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class NoCloseDataSource
implements DataSource {

	private DataSource decorated;

	public NoCloseDataSource(DataSource decorated) {
		this.decorated = decorated;
	}

	public String getContentType() {
		return decorated.getContentType();
	}

	public InputStream getInputStream() throws IOException {
		return new NoCloseInputStream(decorated.getInputStream());
	}

	public String getName() {
		return decorated.getName();
	}

	public OutputStream getOutputStream() throws IOException {
		return decorated.getOutputStream();
	}

}
