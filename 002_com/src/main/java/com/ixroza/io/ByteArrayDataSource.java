/*
 * Exposes a byte array, or a slice of it, as a JavaBeans Activation DataSource. Reads stream the
 * current slice. A stream from getOutputStream replaces the whole content when it is closed, so
 * later reads see the written bytes. Without a content type it reports application/octet-stream.
 */
package com.ixroza.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource
implements DataSource {

	private byte[] content;
	private String mimetype = "application/octet-stream";
	private String name;
	private int offset = 0;
	private int length = 0;

	/**
	 * Leaves content type and name null; offset 4 and length 10 select bytes 4 through 13.
	 */
	public ByteArrayDataSource(byte[] content, int offset, int length) {
		this(content, null, null, offset, length);
	}

	/**
	 * Covers the whole array; a null array fails here on content.length.
	 */
	public ByteArrayDataSource(byte[] content) {
		this(content, null, null, 0, content.length);
	}

	public ByteArrayDataSource(byte[] content, String contentType) {
		this(content, contentType, null, 0, content.length);
	}

	public ByteArrayDataSource(byte[] content, String contentType, String name, int offset, int length) {
		this.content = content;
		this.offset = offset;
		this.length = length;
		this.name = name;
		// A null argument keeps the application/octet-stream default.
		this.mimetype = (contentType==null)?mimetype:contentType;
	}

	/**
	 * Each call opens a fresh stream over the slice, so readers don't share a position.
	 */
	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(content, offset, length);
	}

	public OutputStream getOutputStream() throws IOException {
		return new InternalOutputStream();
	}

	public String getContentType() {
		return mimetype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/*
	 * Replaces the content of the enclosing data source with the written bytes on close.
	 */
	private class InternalOutputStream
	extends ByteArrayOutputStream {

		public void close() throws IOException {
			super.close();
			// Content, offset and length change only here; bytes written but never closed never
			// reach the data source.
			ByteArrayDataSource.this.content = super.toByteArray();
			ByteArrayDataSource.this.offset = 0;
			ByteArrayDataSource.this.length = ByteArrayDataSource.this.content.length;
		}

	}

}
