/*
 * Represents a JMS endpoint address of the form jms:/queue?... or jms:/topic?..., either parsed
 * from a string or java.net.URI into separate fields, or assembled into a URI from those fields.
 * Parsing sets the destination type from the path and then reads known query parameters by name.
 * Building checks the type and writes the query in a fixed order. The no-argument instance acts as
 * a driver: once passed to a URIFactory through registerWithURIFactory, its matches methods
 * recognise suitable URIs and getURIObject or getObjectFromUri turn them into parsed instances.
 */
package com.ixroza.fw.uri;

import com.pelvovex.fw.exception.ErrorCode;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class WebsphereJMSURI extends JMSURI implements URIDriver {
	public WebsphereJMSURI() {
		
	}
	@Override
	public boolean matches(String scheme) {
		// Compares the exact, case-sensitive scheme name "websphereJms", whereas the URI-based
		// matches below accepts the scheme "jms".
		return "websphereJms".equals(scheme);
	}

	@Override
	public URI getObjectFromUri(java.net.URI uri) throws URIException {
		return new WebsphereJMSURI(uri);
	}

	@Override
	public String getBindingTransport() {
		return "http://schemas.xmlsoap.org/soap/jms";
	}

	private static final String URI_PATH_FOR_QUEUE = "/queue";

	private static final String URI_PATH_FOR_TOPIC = "/topic";

	private String jndiUrl;
	private String jndiInitialContext;
	private String jmsDestinationFactoryName;
	private String jmsDestinationName;
	// 0 = unknown, 1 = queue, 2 = topic
	private int destinationType = 0;
	/**
	 * Optional: the built query leaves it out when it is null or empty, and parsing sets it only
	 * from a non-blank value.
	 */
	private String targetServiceName;

	public WebsphereJMSURI(String uriString) throws URIException {
		parseJmsUri(uriString);
	}
		
	/**
	 * Constructor for WebsphereJmsURI
	 * @param uri
	 * @throws URIException
	 */
	public WebsphereJMSURI(java.net.URI uri) throws URIException {
		this.uri = uri;
		parseJmsUri();		
	}
	
	public WebsphereJMSURI(
		String jndiUrl,
		String jndiInitialContext,
		String jmsDestinationFactoryName,
		String jmsDestinationName,
		int destinationType,
		String targetServiceName) throws URIException {
		// Only 1 (queue) and 2 (topic) are accepted; the default 0 is rejected, so a built URI
		// always has a valid path.
		if (destinationType != 1 && destinationType != 2)
			throw new URIException(URIErrorCode.InvalidDestination, new Object[]{destinationType + ""});
		try {
			// The five-argument java.net.URI constructor takes scheme, authority, path, query and
			// fragment and quotes illegal characters, giving for example
			// jms:/topic?destination=d&connectionFactory=f.
			uri =  new java.net.URI(
				"jms",
				null,
				(destinationType == 1)?URI_PATH_FOR_QUEUE:URI_PATH_FOR_TOPIC,
				jmsQuery(jndiUrl, jndiInitialContext, jmsDestinationFactoryName, jmsDestinationName, targetServiceName),
				null);
		} catch (URISyntaxException ex) {
			throw new URIException(ex);
		}
		// Fields are stored exactly as given rather than re-read from the built URI, so they keep
		// their original text even where the URI quoted characters.
		this.jndiUrl = jndiUrl;
		this.jndiInitialContext = jndiInitialContext;
		this.jmsDestinationFactoryName = jmsDestinationFactoryName;
		this.jmsDestinationName = jmsDestinationName;
		this.destinationType = destinationType;
		this.targetServiceName = targetServiceName;
	}
	
	/**
	 * Joins the non-null parameters in the order destination, connectionFactory, jndiProviderURL,
	 * initialContextFactory, targetService, with "&" between them; for example destination "d",
	 * factory null and jndiUrl "u" give "destination=d&jndiProviderURL=u".
	 */
	private String jmsQuery(
		String jndiUrl,
		String jndiInitialContext,
		String jmsDestinationFactoryName,
		String jmsDestinationName,
		String targetServiceName) {
		
		String queryString = "";
		String delimiter = "";
		queryString += (jmsDestinationName == null)?"":"destination="+jmsDestinationName;
		// The delimiter is recomputed after each append: it stays empty while nothing has been
		// written, so the first parameter present gets no leading "&"; an empty but non-null value
		// still writes "name=" and makes later ones need "&".
		if (queryString == null || queryString.trim().equals("")) {
			delimiter = "";
		} else {
			delimiter = "&";
		}
		queryString += (jmsDestinationFactoryName == null)?"":delimiter+"connectionFactory="+jmsDestinationFactoryName;
		if (queryString == null || queryString.trim().equals("")) {
			delimiter = "";
		} else {
			delimiter = "&";
		}
		queryString += (jndiUrl == null)?"":delimiter+"jndiProviderURL="+jndiUrl;
		if (queryString == null || queryString.trim().equals("")) {
			delimiter = "";
		} else {
			delimiter = "&";
		}
		queryString += (jndiInitialContext == null)?"":delimiter+"initialContextFactory="+jndiInitialContext;
		if (queryString == null || queryString.trim().equals("")) {
			delimiter = "";
		} else {
			delimiter = "&";
		}
		// Unlike the other parameters, targetService is also left out when it is the empty string.
		queryString += ((targetServiceName != null) && (!targetServiceName.equals("")))?delimiter+"targetService="+targetServiceName:"";
		return queryString;
	}
	
	/**
	 * A syntax error is reported as ERR_INVALID_URI_FORMAT carrying the original string; otherwise
	 * the fields are parsed from the stored uri.
	 */
	private void parseJmsUri(String uriString) throws URIException {
		try {
			uri = new java.net.URI(uriString);
		} catch (URISyntaxException ex) {
			throw new URIException(ErrorCode.ERR_INVALID_URI_FORMAT, new Object[]{uriString});
		}
		parseJmsUri();
	}
	

	/**
	 * The scheme is not checked here; the path alone decides the type, and any path other than
	 * exactly /queue or /topic, including none, throws ERR_INVALID_URI before the query is read.
	 */
	private void parseJmsUri() throws URIException {
		if(URI_PATH_FOR_QUEUE.equals(uri.getPath())) {
			destinationType = 1;
		} else if(URI_PATH_FOR_TOPIC.equals(uri.getPath())) {
			destinationType = 2;
		} else {
			throw new URIException(ErrorCode.ERR_INVALID_URI, new Object[]{uri.toString()});
		} 
		String queryString = uri.getQuery();
		// A URI without a query gives an empty tokenizer, leaving all string fields null.
		StringTokenizer tok = new StringTokenizer((queryString == null) ? "" : queryString, "&");
		while (tok.hasMoreTokens()) {
			String pair = tok.nextToken();
			// A pair must split into exactly two parts: "a=b=c" gives three and "a=" gives one
			// because split drops trailing empty strings, so both are ignored.
			String[] values = pair.split("="); 
			// URLDecoder.decode also turns "+" into a space, in both names and values.
			String parameter= URLDecoder.decode(values[0]); 
			if (values.length == 2 && values[1].length() > 0) {
				String value = URLDecoder.decode(values[1]);
				// Blank values are skipped, so an earlier non-blank value for the same name
				// survives; a later non-blank duplicate overwrites it, and unknown names are
				// ignored.
				if (value.trim().length() > 0) {
					if (parameter.equalsIgnoreCase("initialContextFactory")) {
						jndiInitialContext = value;
						continue;
					}
					if (parameter.equalsIgnoreCase("jndiProviderURL")) {
						jndiUrl = value;
						continue;
					}
					if (parameter.equalsIgnoreCase("destination")) {
						jmsDestinationName = value;
						continue;
					}
					if (parameter.equalsIgnoreCase("connectionFactory")) {
						jmsDestinationFactoryName = value;
						continue;						
					}
					if (parameter.equalsIgnoreCase("targetService")) {
						targetServiceName = value;
						continue;
					}
				}
			}
		}
	}

	/**
	* @see Object#toString()
	*/
	@Override
	public String toString() {
		// For instances built from fields this is the quoted form produced by the constructor.
		return uri.toString();
	}

	@Override
	public boolean matches(java.net.URI uri) {
		// Requires scheme "jms" in any case, no host and a path of /queue or /topic; a URI with no
		// scheme makes getScheme() return null and this call throw NullPointerException.
		return (uri.getScheme().equalsIgnoreCase("jms")
			&& uri.getHost() == null
			&& (URI_PATH_FOR_QUEUE.equals(uri.getPath())
				|| URI_PATH_FOR_TOPIC.equals(uri.getPath())));
	}

	@Override
	public URI getURIObject(java.net.URI uri) throws URIException {
		return new WebsphereJMSURI(uri);
	}

	@Override
	public void registerWithURIFactory(URIFactory uriFactory) {
		uriFactory.registerURI(this);
	}

	/**
	 * Returns the jmsDestinationFactoryName.
	 * @return String
	 */
	@Override
	public String getDestinationFactoryName() {
		return jmsDestinationFactoryName;
	}

	/**
	 * Returns the jmsDestinationName.
	 * @return String
	 */
	@Override
	public String getDestinationName() {
		return jmsDestinationName;
	}

	/**
	 * Returns the jndiUrl.
	 * @return String
	 */
	@Override
	public String getJndiUrl() {
		return jndiUrl;
	}

	/**
	 * Returns the jndiInitialContext.
	 * @return String
	 */
	@Override
	public String getJndiInitialContext() {
		return jndiInitialContext;
	}

	/**
	 * Returns the destinationType.
	 * @return int
	 */
	@Override
	public int getDestinationType() {
		// 1 means queue and 2 topic; 0 is left only in the no-argument driver instance, since
		// every other constructor sets 1 or 2 or throws.
		return destinationType;
	}
	
	/**
	 * Method isQueue
	 * @return boolean
	 */
	@Override
	public boolean isQueue() {
		return destinationType == 1;
	}

	/**
	 * Method isTopic
	 * @return boolean
	 */
	@Override
	public boolean isTopic() {
		return destinationType == 2;
	}

	public String getTargetServiceName() {
		return targetServiceName;
	}

	/**
	 * Demonstrates round trips: parses a queue URI through the factory, rebuilds it from its
	 * fields, then builds a topic URI from literal values and parses its string form again,
	 * printing each.
	 */
	public static void main(String[] args) {
		try {
			String jmsUriString = "jms:/queue?destination=jms/AccountManager&connectionFactory=jms/AccountManagerQCF&targetService=AccountManagerDocLiteralWrappedPort";
			URIFactory uriFactory = new URIFactory();
			uriFactory.init();
			WebsphereJMSURI jmsUri = (WebsphereJMSURI) uriFactory.getURIObjectFromURIString(jmsUriString);
			printJmsUri(jmsUri);
			WebsphereJMSURI jmsUri2 = new WebsphereJMSURI(
				jmsUri.getJndiUrl(),
				jmsUri.getJndiInitialContext(),
				jmsUri.getDestinationFactoryName(),
				jmsUri.getDestinationName(),
				jmsUri.getDestinationType(),
				jmsUri.getTargetServiceName());
			printJmsUri(jmsUri2);
			WebsphereJMSURI jmsUri3 = new WebsphereJMSURI(
				"jndiUrl",
				"initialContext",
				"destFactoryName",
				"destName",
				2,
				"targetServiceName");
			printJmsUri(jmsUri3);
			WebsphereJMSURI jmsUri4 = new WebsphereJMSURI(jmsUri3.toString());
			printJmsUri(jmsUri4);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	private static void printJmsUri(WebsphereJMSURI jmsUri) {
		System.out.println("URI String = " + jmsUri.toString());
		System.out.println("Initial Context = " + jmsUri.getJndiInitialContext());
		System.out.println("JNDI Url = " + jmsUri.getJndiUrl());
		System.out.println("Destination Factory Name = " + jmsUri.getDestinationFactoryName());
		System.out.println("Destination Name = " + jmsUri.getDestinationName());
		// Any type other than queue, including 0, prints as Topic.
		System.out.println("Destination Type = " + ((jmsUri.isQueue())?"Queue":"Topic"));
		System.out.println("Target Service = " + jmsUri.getTargetServiceName());
	}
}
