/*
 * A JMS URI that passes each of its constructors straight to WebsphereJMSURI and differs only in
 * the variant name it answers to and the class it builds.
 */
package com.ixroza.fw.uri;

public class SOAJMSURI extends WebsphereJMSURI
{
	public SOAJMSURI()
	{
		super();
	}
	
	public SOAJMSURI(String uriString)
	throws URIException
	{
		super(uriString);
	}
	
	public SOAJMSURI(java.net.URI uri)
	throws URIException
	{
		super(uri);
	}
	
	public SOAJMSURI(
		String jndiUrl, 
		String jndiInitialContext,
		String jmsDestinationFactoryName,
		String jmsDestinationName, 
		int destinationType)
	throws URIException
	{
		// Passes null as the sixth argument, which is the only value this class adds to the five
		// it receives.
		super(
			jndiUrl, 
			jndiInitialContext, 
			jmsDestinationFactoryName, 
			jmsDestinationName, 
			destinationType,
			null);
	}
	
	@Override
	public boolean matches(String name)
	{
		// A null name also counts as a match, so a lookup with no variant name accepts this class,
		// as does the "_soa_" constant.
		return(name == null || URIConstants.JMS_PROTOCOL_VARIANT_SOA.equals(name));
	}
	
	@Override
	public URI getObjectFromUri(java.net.URI uri) 
		throws URIException
	{
		// Both factory methods return a new SOAJMSURI, so parsing stays in the superclass
		// constructor.
		return new SOAJMSURI(uri);
	}
	
	@Override
	public URI getURIObject(java.net.URI uri) 
		throws URIException
	{
		return new SOAJMSURI(uri);
	}
}
