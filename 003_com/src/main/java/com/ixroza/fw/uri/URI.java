package com.ixroza.fw.uri;

/**
 * getUri returns null until something assigns the protected uri field.
 */
public abstract class URI
{
	/**
	 * The java.net Java URI representation of this URI.
	 */
	protected java.net.URI uri;
	
	public abstract String toString();
	/**
	 * Returns the java.net.URI representation of this URI.
	 * @return the java URI object representation.
	 */
	public java.net.URI getUri()
	{
		return uri;
	}
	
	public abstract String getBindingTransport();
}
