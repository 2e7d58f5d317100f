/*
 * DataSource wrapper that forwards to another source but can override the name or supply a fixed
 * input stream.
 */
package com.ixroza.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class DelegatingDataSource
implements DataSource {

	private DataSource source;
	private String name;
	private InputStream istrm;
	private OutputStream ostrm;

	public DelegatingDataSource(DataSource source) {
		// Copies the source's name once, at construction.
		this(source, source.getName());
	}

	public DelegatingDataSource(DataSource source, String name) {
		this.name = name;
		this.source = source;
	}

	/**
	 * This form leaves name null, so getName() falls back to the source; every getInputStream call
	 * returns this same stream object.
	 */
	public DelegatingDataSource(DataSource source, InputStream istrm) {
		this.istrm = istrm;
		this.source = source;
	}

	public InputStream getInputStream()
	throws IOException {
		return (istrm==null)?source.getInputStream():istrm;
	}

	public OutputStream getOutputStream()
	throws IOException {
		return (ostrm==null)?source.getOutputStream():ostrm;
	}

	public String getContentType() {
		return source.getContentType();
	}

	public String getName() {
		return (name==null)?source.getName():name;
	}

}
