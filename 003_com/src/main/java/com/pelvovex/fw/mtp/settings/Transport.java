/*
 * Keeps the settings of one message transport as string keys in the inherited map, beside fields
 * for name, protocol, container name, service key and a routed transport. URL strings enter
 * through the constructors or initFromUrl, where parseUrl uses java.net.URI to turn http, https
 * and jms URLs into keys such as server, port, path or the jms.* entries. toUrl reads those same
 * keys back to build a URL for the current protocol. loadFromXml and toXml carry only the name and
 * container name as element attributes, and the get*TransportObj methods copy the keys into
 * protocol-specific transport objects. The protocol must be set, by parsing or setProtocol, before
 * toUrl or the is*Transport checks are called.
 */
package com.pelvovex.fw.mtp.settings;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.mtp.MTPConstants;
import com.pelvovex.fw.transport.TransportException;
import com.pelvovex.fw.util.MapUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * A set of parameters for configuring an MTP transport, kept as a map of
 * values with conversion to and from URLs and XML.
 */
public class Transport
    extends MapUtil
    implements MTPConstants, TransportsSerializationConstants
{
    /**
     * URLs
     */
    protected static final String URL_HTTP = "http";
    protected static final String URL_HTTPS = "https";
    protected static final String URL_HTTPR = "httpr";
    protected static final String URL_FTP = "ftp";
    protected static final String URL_MAIL = "mailto";
    protected static final String URL_TCPIP = "tcp";
    protected static final String URL_JMS = "jms";

    /**
     * TRANS_SEP and SEP_HN hold the same text; toUrl uses TRANS_SEP to build URLs, while the
     * string-based parsers use SEP_HN to find where the scheme ends.
     */
    protected static final String TRANS_SEP = "://";

    protected static final String SEP_HN = "://";

    protected static final String SEP_PORT = ":";

    protected static final String SEP_URI = "/";

    /**
     * Default ports by scheme, looked up only by parseHostUrl when the host part names no port.
     * tcp, mailto and jms have no entry, so a tcp URL without an explicit port is rejected there.
     */
    protected static final String PORTS[][] =
        {
            {
                URL_HTTP,
                "80"
            },
            {
                URL_HTTPS,
                "443"
            },
            {
                URL_HTTPR,
                "443"
            },
            {
                URL_FTP,
                "21"
            }
        };
    /**
     * Both mode markers are exactly six characters including the slash, matching the fixed
     * six-character slice that parseJmsUrl(String, String) takes after the scheme separator.
     */
    protected static final String MODE_QUEUE = "queue/";
    protected static final String MODE_TOPIC = "topic/";

    /**
     * Query keys understood by the string-based jms parser; they differ from the keys that jmsPath
     * writes, such as initialContextFactory and connectionFactory.
     */
    protected static final String JNDI_CONTEXT = "JNDIContext";
    protected static final String PROVIDER_URL = "ProviderUrl";
    protected static final String JMS_FACTORY_PARAM = "factory";

    /**
     * Matched as a substring, both in a raw jms query string and in the stored jndiInitialContext
     * value, to detect the WebLogic provider.
     */
    protected static final String WEBLOGIC_INITIAL_CONTEXT = "weblogic.jndi.WLInitialContextFactory";

    /**
     * Name and protocol live in fields, not in the map, so they never appear among the URL or
     * transport-object keys.
     */
    protected String name;
    protected String protocol;
    protected String containerName = null;
    protected String serviceKey = null;
    /**
     * Another Transport held by reference; this class only stores and returns it.
     */
    protected Transport routedTransport = null;

    /**
     * Create an empty Transport configuration.
     */
    public Transport(String name)
    {
        this.name = name;
        // Protocol stays null until a URL is parsed or setProtocol is called.
        this.protocol = null;
    }

    /**
     * Create a Transport configuration from a url.
     *
     * @param url the URL for the transport
     * @throws TransportException
     */
    public Transport(java.net.URL url) throws TransportException
    {
        // The name becomes the URL's file part (path plus query). The protocol is always HTTP
        // whatever the scheme, and a URL that names no port gets its scheme's default port.
        this(url.getFile());
        setProtocol("HTTP");
        setString("server", url.getHost());
        setInt("port", url.getPort() < 0 ? url.getDefaultPort() : url.getPort());
        setString("path", url.getPath());
    }

    /**
     * Creates a Transport from a URL string.
     */
    public Transport(String url, boolean initByName) throws TransportException
    {
        // The whole URL string first becomes the name; the map keys are filled only when
        // initByName is true.
        this(url);
        if (initByName)
        {
        	// Only http, https and jms schemes are accepted here; any other scheme raises
        	// TransportException.
        	parseUrl(url);
        }
    }

    public Transport(Element parentElem) throws GException
    {
        // Name and container name come from the element's attributes; protocol stays null and the
        // map stays empty.
        loadFromXml(parentElem);
    }

    public Transport(Element parentElem, String protocol) throws GException
    {
        // Set before loading because loadFromXml touches only the name and container name, never
        // the protocol.
        this.setProtocol(protocol);
        loadFromXml(parentElem);
    }



    public void initFromUrl(String sp) throws TransportException
    {
        // Parses into this existing object, so keys the URL supplies are overwritten while keys it
        // does not supply keep their earlier values.
        parseUrl(sp);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getServiceKey()
    {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey)
    {
        this.serviceKey = serviceKey;
    }

    public String getProtocol()
    {
        return this.protocol;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    /*
     *
     * Converts this transport to a URL string.
     *
     */
    public String toUrl() throws TransportException
    {
        // The protocol is compared ignoring case, and each branch reads only the keys its own
        // parser stores, so a parsed URL can be rebuilt from the map.
        String url = null;

        if ("HTTP".equalsIgnoreCase(protocol))
        {
            url = URL_HTTP + TRANS_SEP + urlPath();
        }
        else if ("HTTPS".equalsIgnoreCase(protocol))
        {
            url = URL_HTTPS + TRANS_SEP + urlPath();
        }
        else if ("RHTTP".equalsIgnoreCase(protocol))
        {
            url = URL_HTTPR + TRANS_SEP + urlPath();
        }
        else if ("FTP".equalsIgnoreCase(protocol))
        {
            url = URL_FTP + TRANS_SEP + urlPath();
        }
        else if ("TCPIP".equalsIgnoreCase(protocol))
        {
            String host = getString("server");
            String port = getString("port");
            url = URL_TCPIP + TRANS_SEP + host + SEP_PORT + port;
        }
        else if ("SMTP".equalsIgnoreCase(protocol))
        {
            String address = getString("mailto");
            url = URL_MAIL + TRANS_SEP + address;
        }
        else if ("JMS".equalsIgnoreCase(protocol))
        {
            String path;
            // Any mode other than Queue, including a missing one, yields the topic form.
            if ("Queue".equalsIgnoreCase(getString("jms.mode")))
            {
                path = "/queue";
            }
            else
            {
                path = "/topic";
            }
            // A single colon is used, so there is no host part: mode Queue with destination Q1
            // gives jms:/queue?destination=Q1, whose path parseJmsUrl(URI) recognises again.
            url = URL_JMS + ":" + path + "?" + jmsPath();
        }
        else
        {
            // A null protocol also ends here, with the message naming null, because
            // equalsIgnoreCase with a null argument returns false.
            throw new TransportException("unknown protocol: " + protocol);
        }

        return url;
    }

    /**
     *
     * Constructs a url path for the transport of type jms.
     *
     */
    private String jmsPath() throws TransportException
    {
        // A HashMap is used, so the order of pairs in the query follows its iteration order rather
        // than the order they are added below.
        Map parameters = new HashMap();
        String mode = getString("jms.mode");

        /* add context and url */
        String jndiContext = getString("jndiInitialContext");
        if (jndiContext != null)
        {
            parameters.put("initialContextFactory", jndiContext);
        }

        String providorUrl = getString("providerUrl");
        if (providorUrl != null)
        {
            parameters.put("jndiProviderURL", providorUrl);
        }

        /* add factory */
        String factory = getString("jms.connection.factory");
        if (factory != null)
        {
            parameters.put("connectionFactory", factory);
        }

        /* add target service */
        String targetService = getString("jms.target.service");
        if (targetService != null)
        {
            parameters.put("targetService", targetService);
        }

        /* add destination */
        String destination = getString("jms.destination");
        // Without an explicit jms.destination the name falls back to the queue or topic key,
        // chosen by the same mode test that toUrl applies.
        if (destination == null)
        {
            if ("Queue".equalsIgnoreCase(mode))
            {
                destination = getString("queue");
            }
            else
            {
                destination = getString("topic");
            }
        }

        if (destination != null)
        {
            parameters.put("destination", destination);
        }

        StringBuffer path = new StringBuffer();

        Iterator keys = parameters.keySet().iterator();

        while (keys.hasNext())
        {
            String name = (String)keys.next();
            path.append(name);
            path.append('=');
            // Only values are encoded, with the single-argument URLEncoder.encode, which uses the
            // platform default charset; parameter names are written as they are. When no values
            // were found the result is empty and the URL ends with a bare question mark.
            path.append(URLEncoder.encode((String)parameters.get(name)));
            if (keys.hasNext())
            {
                path.append('&');
            }
        }


        return path.toString();
    }

    /**
     * Requires a non-null path; a slash is inserted when the path lacks one, so server h, port
     * 8080, path svc gives h:8080/svc.
     */
    private String urlPath()
    {
        String host = getString("server");
        String port = getString("port");
        String path = getString("path");
        String url =  host + SEP_PORT + port;
        if (!path.startsWith(SEP_URI))
            url = url + SEP_URI;
        url = url + path;
        return url;
    }

    /**
     *
     * Processes a http, https or jms url for each property
     * and stores it in this object.
     *
     */
    private void parseUrl(String url) throws TransportException
    {
    	URI uri = null;
    	try {
			// The URI constructor checks syntax; a URISyntaxException is wrapped so that callers
			// only handle TransportException.
			uri = new URI(url);
		} catch (URISyntaxException ex) {
			throw new TransportException(ex);
		}
        String scheme = uri.getScheme();
        if (scheme != null) {
        	if (scheme.equals("http")) {
        		setProtocol(convertSchemeToProtocol(scheme));
	        	parseHttpUrl(uri);
        	}
        	else if (scheme.equals("https")) {
        		setProtocol(convertSchemeToProtocol(scheme));
	        	parseHttpsUrl(uri);
        	}
        	else if (scheme.equals("jms")) {
        		setProtocol(convertSchemeToProtocol(scheme));
        		parseJmsUrl(uri);
        	}
        	else {
        		throw new TransportException("invalid protocol");
        	}
        }
        else {
        	throw new TransportException("invalid protocol");
        }
    }


    /**
     *
     * Parse an http url and store the pieces.
     *
     */
    private void parseHttpUrl(URI uri)
    {
    	setString("server", uri.getHost());
    	if (uri.getPort() < 0)
    		setInt("port", 80);
    	else
    		setInt("port", uri.getPort());
    	String path = uri.getRawPath();
    	if (uri.getRawQuery() != null) path = path + "?" + uri.getRawQuery();
    	if (uri.getRawFragment() != null) path = path + "#" + uri.getRawFragment();
    	setString("path", path);
    }

    /**
     *
     * Parse an https url and store the pieces.
     *
     */
    private void parseHttpsUrl(URI uri)
    {
    	setString("server", uri.getHost());
    	// Same as the http parser except that a missing port defaults to 443.
    	if (uri.getPort() < 0)
    		setInt("port", 443);
    	else
    		setInt("port", uri.getPort());
    	String path = uri.getRawPath();
    	if (uri.getRawQuery() != null) path = path + "?" + uri.getRawQuery();
    	if (uri.getRawFragment() != null) path = path + "#" + uri.getRawFragment();
    	setString("path", path);
    }


    /**
     *
     * Parse a jms  url and store the pieces.
     *
     */
    private void parseJmsUrl(URI uri)
    {
    	boolean queue = false;
    	boolean isWeblogic = false;
    	String queryString = uri.getRawQuery();
    	if (queryString == null) queryString = "";
    	StringTokenizer tok = new StringTokenizer(queryString, "&");

    	// Only the exact paths /queue and /topic set the mode; with any other path the mode is
    	// left as it was and destinations are stored under the topic key.
    	if ("/queue".equals(uri.getPath())) {
    		setString("jms.mode", "Queue");
    		queue = true;
    	}
    	else if ("/topic".equals(uri.getPath())) {
    		setString("jms.mode", "PubSub");
    		queue = false;
    	}

    	boolean isInternalUrl = false;

    	// an initialContextFactory parameter marks an internal url
    	while (tok.hasMoreTokens()) {
    		String pair = tok.nextToken();
    		// A pair whose value contains another equals sign splits into more than two parts and
    		// is skipped, as are empty or blank values and unknown parameter names.
    		String[] values = pair.split("=");
    		String parameter = URLDecoder.decode(values[0]);
    		if (values.length == 2 && values[1].length() > 0) {
    			// Decoded with the single-argument URLDecoder.decode, which uses the platform
    			// default charset.
    			String value = URLDecoder.decode(values[1]);
    	    if (value.trim().length() > 0) {      
    			  if (parameter.equalsIgnoreCase("initialContextFactory")) {
		          setString("jndiInitialContext", value);
              isInternalUrl = true;
		          continue;
			      }
			      if (parameter.equalsIgnoreCase("jndiProviderURL")) {
			      	setString("providerUrl", value);
			      	continue;
			      }
			      if (parameter.equalsIgnoreCase("destination")) {
			      	setString((queue ? "queue":"topic"), value);
			        setString("jms.destination", value);
			        continue;
			      }
			      if (parameter.equalsIgnoreCase("connectionFactory")) {
			        setString("jms.connection.factory", value);
			        continue;
			      }
			      if (parameter.equalsIgnoreCase("targetService") || parameter.equalsIgnoreCase("URI")) {
			      	setString("jms.target.service", value);
			      	continue;
			      }
    	    }
      	}
    	}

    	// Detection scans the raw query, so a case-sensitive URI= anywhere in it, or the WebLogic
    	// factory name, forces Queue mode and the WebLogic context even when the path said /topic.
    	isWeblogic = (queryString.indexOf("URI=") >= 0 || queryString.indexOf(WEBLOGIC_INITIAL_CONTEXT) >= 0 );
    	if (isWeblogic) {
        setString("jms.mode", "Queue");
    		setString("jndiInitialContext", WEBLOGIC_INITIAL_CONTEXT);
    		setString("jms.provider.name", "jms.provider.weblogic");
    		
        if (!isInternalUrl) {
          // parse out the URL for the weblogic conn factory url
          String pathParts[] = uri.getPath().split("/"); // always has an empty leading element
          if (pathParts.length > 2) {
          String providerUrl = "t3://" + uri.getHost() + ":" + uri.getPort();
          setString("providerUrl", providerUrl);        
          setString("jms.connection.factory", pathParts[1]);    		
          setString("queue", pathParts[2]);    		
          setString("jms.destination", pathParts[2]);    
          }
        }
    	}
    	else setString("jms.provider.name", "jms.provider.websphere");
    }


    public boolean isWebLogicJms() {
    	// The empty default keeps indexOf from running on null when no JNDI context was stored.
    	String tmp = getString("jndiInitialContext","");
    	return (tmp.indexOf(WEBLOGIC_INITIAL_CONTEXT) >= 0);
    }

    /**
     * Produces the protocol names that toUrl tests. parseUrl only calls it with http, https or
     * jms, and an unlisted scheme throws an unchecked RuntimeException rather than
     * TransportException.
     */
    private String convertSchemeToProtocol(String scheme) {
    	if (scheme.equals("http")) return "HTTP";
    	if (scheme.equals("https")) return "HTTPS";
    	if (scheme.equals("jms")) return "JMS";
    	if (scheme.equals("httpr")) return "RHTTP";
    	if (scheme.equals("ftp")) return "FTP";
    	if (scheme.equals("mailto")) return "SMTP";
    	throw new RuntimeException("invalid URI scheme");
    }




    /**
     *
     * Processes a http, https or jms url for each property
     * and stores it in this object.
     *
     */
    private void parseUrlOld(String url) throws TransportException
    {
        // Splits at the first occurrence of ://, lowercases the scheme and dispatches; unlike
        // parseUrl this also accepts httpr, tcp, ftp and mailto.
        url = url.trim();

        String protocolValue = null;

        int nPosHN = url.indexOf(SEP_HN);

        if (nPosHN < 0)
        {
            throw new TransportException("Unable to identify protocol in url: " + url);
        }

        protocolValue = url.substring(0, nPosHN).toLowerCase();

        if (URL_HTTP.equals(protocolValue))
        {
            setProtocol("HTTP");
            parseHostUrl(url, protocolValue);
        }
        else if (URL_HTTPS.equals(protocolValue))
        {
            setProtocol("HTTPS");
            parseHostUrl(url,protocolValue);
        }
        else if (URL_HTTPR.equals(protocolValue))
        {
            setProtocol("RHTTP");
            parseHostUrl(url,protocolValue);
        }
        else if (URL_TCPIP.equals(protocolValue))
        {
            setProtocol("TCPIP");
            parseHostUrl(url,protocolValue);
        }
        else if (URL_FTP.equals(protocolValue))
        {
            setProtocol("FTP");
            parseHostUrl(url,protocolValue);
        }
        else if (URL_JMS.equals(protocolValue))
        {
            setProtocol("JMS");
            parseJmsUrl(url,protocolValue);
        }
        else if (URL_MAIL.equals(protocolValue))
        {
            setProtocol("SMTP");
            parseMailUrl(url,protocolValue);
        }
        else
        {
            throw new TransportException("Unknown protocol in url: " + url);
        }
    }

    /**
     *
     * Parse an http or https url and store the pieces.
     *
     */
    private void parseHostUrl(String url, String protocalValue) throws TransportException
    {
        String port = null;
        // The scheme length is also the index of :// because the scheme is the URL's prefix.
        int nPosHN = protocalValue.length();

        int nPosWeb = url.indexOf(SEP_URI, nPosHN + SEP_HN.length());

        if (nPosWeb < 0)
        {
            nPosWeb = url.length();
        }

        String hostname = url.substring(nPosHN + SEP_HN.length(), nPosWeb);

        String path = "";
        if (nPosWeb < url.length())
        {
            path = url.substring(nPosWeb, url.length());
        }

        // A port written in the URL wins; otherwise PORTS supplies the default. Unlike the
        // URI-based parsers, the port is stored as a string here.
        int nPosPort = hostname.indexOf(SEP_PORT);

        if (nPosPort >= 0)
        {
            port = hostname.substring(nPosPort + SEP_PORT.length(), hostname.length());
            hostname = hostname.substring(0, nPosPort);
        }
        else
        {
            for (int i = 0; null == port && i < PORTS.length; i++)
            {
                if (PORTS[i][0].equals(protocalValue))
                {
                    port = PORTS[i][1];
                }
            }

            if (null == port)
            {
                throw new TransportException("No default port for " + protocalValue);
            }
        }

        setString("server", hostname);
        setString("port", port);
        setString("path", path);
    }

    /**
     *
     * Parse a mailto url and store the pieces.
     *
     */
    private void parseMailUrl(String url, String protocalValue)
    {
    	int start = protocalValue.length() + SEP_HN.length();
    	String mailto = url.substring(start);
        setString("mailto", mailto);
    }

    /**
     *
     * Parse a jms url and store the pieces.
     *
     */
    private void parseJmsUrl(String url, String protocalValue) throws TransportException
    {
    	int start = protocalValue.length() + SEP_HN.length();
        String mode = url.substring(start, start+6);
        int endMode = start + 6;
        int pos = url.indexOf('?', endMode+1);
        if (MODE_QUEUE.equalsIgnoreCase(mode)) {
        	setString("jms.mode", "Queue");
        }
        else if (MODE_TOPIC.equalsIgnoreCase(mode)) {
            setString("jms.mode", "PubSub");
        }
        else {
          throw new TransportException("Transport.parseJmsUrl, unknown jms mode [" + mode + "]");
        }
        String qOrT;
        if (pos < 0) {
          qOrT = url.substring(endMode+1);
        }
        else {
          qOrT = url.substring(endMode, pos);
          do {
            // Each pass reads one key=value pair between pos and the next ampersand; in the
            // example the key is factory and the value F, stored as the connection factory. Values
            // are not URL-decoded, and keys match ignoring case.
            int eq = url.indexOf('=', pos);
            int next = url.indexOf('&',pos+1);
            String key = url.substring(pos+1, eq);
            String value;
            if (next > 0) {
              value = url.substring(eq+1,next);
            }
            else {
              value = url.substring(eq+1);
            }
            if (JMS_FACTORY_PARAM.equalsIgnoreCase(key)) {
              setString("jms.connection.factory", value);
            }
            else if (JNDI_CONTEXT.equalsIgnoreCase(key)) {
              setString("jndiInitialContext", value);
            }
            else if (PROVIDER_URL.equalsIgnoreCase(key)) {
              setString("providerUrl", value);
            }
            else if ("jms.target.service".equalsIgnoreCase(key)) {
              setString("jms.target.service", value);
            }
            pos = next;
          } while (pos > 0);

        }
        // The destination is stored under both the mode-specific key and jms.destination, which is
        // how parseJmsUrl(URI) stores it as well.
        if (MODE_QUEUE.equalsIgnoreCase(mode)) {
        	setString("queue", qOrT);
        	setString("jms.destination", qOrT);
        }
        else {
       	  setString("topic", qOrT);
       	  setString("jms.destination", qOrT);
        }
    }



    public Transport getRoutedTransport()
    {
        return routedTransport;
    }

    public void setRoutedTransport(Transport routedTransport)
    {
        this.routedTransport = routedTransport;
    }

    /**
     * Validates the port number
     */
    protected void validateTCPIPPortNumber(int portNumber) throws GException
    {
        // Accepts 0 through 65535 inclusive; for example 65536 or -1 throws GException.
        if (portNumber < 0 || portNumber > 65535)
        {
            throw new GException("Invalid port number.");
        }
    }

    public void loadFromXml(Element parentElem) throws GException
    {
        // Both attributes are read in the same fixed namespace that toXml writes, so a saved
        // element loads back the same name and container name.
        setName(TransportsUtil.getNameAttributeValue("http://vendor.example/uri/products/Types/xsd/1.0", "ListenerName", parentElem));
        setContainerName(TransportsUtil.getNameAttributeValue("http://vendor.example/uri/products/Types/xsd/1.0", "ContainerName", parentElem));
    }

    public void toXml(Element parentElem) throws GException
    {
        parentElem.setAttributeNS("http://vendor.example/uri/products/Types/xsd/1.0", "ListenerName", getName());
        // The container attribute is written only when set, while the listener name is always
        // written.
        if (containerName != null)
            parentElem.setAttributeNS("http://vendor.example/uri/products/Types/xsd/1.0", "ContainerName", getContainerName());
    }

    /**
     * Answers true if this is an HTTP transport.
     * @return boolean - true if the protocol is HTTP, false otherwise.
     */
    public boolean isHttpTransport()
    {
      // Compares ignoring case; a null protocol makes this call throw NullPointerException, and
      // the same holds for the HTTPS and JMS checks.
      if (getProtocol().equalsIgnoreCase("HTTP"))
        return true;
      return false;
    }

    public boolean isHttpsTransport()
    {
      if (getProtocol().equalsIgnoreCase("HTTPS"))
        return true;
      return false;
    }

    public boolean isJmsTransport()
    {
      if (getProtocol().equalsIgnoreCase("JMS"))
        return true;
      return false;
    }

    public HttpTransportObj getHttpTransportObj() throws GException
    {
      HttpTransportObj httpTxObj = new HttpTransportObj(getName());

      httpTxObj.setContainerName(getContainerName());

      httpTxObj.setHostName(getString("server"));

      // When no port is stored, getInt falls back to the object's own default port; thread-pool
      // settings fall back to 0.
      httpTxObj.setPortNumber(getInt("port",httpTxObj.getDefaultPort()));

      httpTxObj.setPath(getString("path", ""));

      httpTxObj.setHttpVersion(getString("http.version"));

      httpTxObj.setThreadPoolMin(getInt("pool.min.threads", 0));

      httpTxObj.setThreadPoolMax(getInt("pool.max.threads", 0));

      httpTxObj.setThreadPoolIdleTimeout(getInt("pool.thread.idle.timeout", 0));

      return httpTxObj;
    }

    public HttpsTransportObj getHttpsTransportObj() throws GException
    {
      HttpsTransportObj httpsTxObj = new HttpsTransportObj(getName());

      httpsTxObj.setContainerName(getContainerName());

      httpsTxObj.setHostName(getString("server"));

      httpsTxObj.setPortNumber(getInt("port",httpsTxObj.getDefaultPort()));

      httpsTxObj.setPath(getString("path", ""));

      httpsTxObj.setHttpVersion(getString("http.version"));

      // Boolean.valueOf(String) yields true only for the text true in any case, so a missing or
      // other value means no client authentication.
      httpsTxObj.setNeedClientAuth(Boolean.valueOf(getString("require.client.auth")));

      return httpsTxObj;
    }

    public JmsTransportObj getJmsTransportObj()
    {
      JmsTransportObj jmsTxObj = null;

      // Requires jms.mode to be set, or this call throws NullPointerException. A Queue mode builds
      // the point-to-point object, and any other mode builds the publish/subscribe one.
      if (getString("jms.mode").equalsIgnoreCase("Queue"))
      {
        jmsTxObj = new JmsPToPTransportObj(getName());

        jmsTxObj.setQueueFactoryName(getString("jms.connection.factory"));

        String queue=getString("jms.destination");
        // Prefers jms.destination and falls back to the queue key; the topic branch below reads
        // only the topic key.
        if (queue==null) queue = getString("queue");
        jmsTxObj.setQueueName(queue);
      }
      else
      {
        jmsTxObj = new JmsPubSubTransportObj(getName());

        jmsTxObj.setTopicFactoryName(getString("jms.connection.factory"));

        jmsTxObj.setTopicName(getString("topic"));
      }

      jmsTxObj.setContainerName(getContainerName());

      String target = getString("jms.target.service");
      if (target != null) jmsTxObj.setTargetService(target);

      /* set provider url and context if any */
      jmsTxObj.setJNDIProviderURL(getString("providerUrl"));

      jmsTxObj.setJNDIConnectionFactory(getString("jndiInitialContext"));

      // The provider name is decided again from the stored JNDI context rather than copied from
      // the jms.provider.name key set during parsing.
      if (isWebLogicJms()) {
        jmsTxObj.setString("jms.provider.name", "jms.provider.weblogic");
      }
      else {
        jmsTxObj.setString("jms.provider.name", "jms.provider.websphere");
      }

      return jmsTxObj;
    }

    /**
     * @return Returns the containerName.
     */
    public String getContainerName()
    {
        return containerName;
    }
    /**
     * @param containerName The containerName to set.
     */
    public void setContainerName(String containerName)
    {
        this.containerName = containerName;
    }




    public static void main(String[] args) {
    	try {
    	  // Parses a WebLogic-style JMS URL with initByName set; the resulting object is discarded
    	  // and only a parse failure is reported, by printing its stack trace.
    	  new Transport("jms://broker.example:10001/jms.AccountManagerFactory/jms.AccountManagerQueue?URI=/AccountManagerJMS/service", true);
    	}
    	catch (TransportException ex) {
    		ex.printStackTrace();
    	}
    }
}
