package com.ixroza.fw.uri;

/**
 * A driver for one URI variant. The matches methods decide by URI or by variant name whether this
 * driver applies, and getURIObject or getObjectFromUri builds the object.
 */
public interface URIDriver
{
	public boolean matches(java.net.URI indexUri);
	
	public boolean matches(String name);
	
	public String getBindingTransport();

	/**
	 * This method implementation should construct a URI object
	 * based on the scheme name.
	 * @param uri
	 * @return the URI object
	 * @throws URIException
	 */
	public URI getURIObject(java.net.URI uri) 
		throws URIException;

	
	/**
	 * This method should be implemented to register 
	 * any additional/extension drivers to a URIFactory.
	 * @param uriFactory
	 */
	public void registerWithURIFactory(URIFactory uriFactory);

	/**
	 * This method implementation should return
	 * an URI object based on JNDI URL.
	 * @param uri
	 * @return the URI object
	 * @throws URIException
	 */
	public URI getObjectFromUri(java.net.URI uri) 
		throws URIException;	
}
