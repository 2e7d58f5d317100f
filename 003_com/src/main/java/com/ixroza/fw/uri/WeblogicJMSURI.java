package com.ixroza.fw.uri;

import com.pelvovex.fw.exception.ErrorCode;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class WeblogicJMSURI extends JMSURI implements URIDriver {
    /**
     * Always assigned by parseJmsUri whatever the URI holds; the constructor that takes parts
     * keeps the caller's initial context instead.
     */
    private static final String WEBLOGIC_INITIAL_CONTEXT = "weblogic.jndi.WLInitialContextFactory";
    /**
     * The JNDI provider URL. t3://{hostname}:{port}
     */
    private String jndiUrl;

    /**
     * The jndi initial context to use for the connection factory. e.g. weblogic.jndi.WLInitialContextFactory
     */
    private String jndiInitialContext;

    /**
     * The connection factory name to be used. e.g. jms/connection/factory
     */
    private String jmsDestinationFactoryName;

    /**
     * The destination name e.g. jms/queue/Simple
     */
    private String jmsDestinationName;

    /**
     * The URI Value
     */
    private String targetURI;

    /**
     * The destination type. Either QUEUE | TOPIC.
     */
    private int destinationType = 0;

    public WeblogicJMSURI() {}

    @Override
    public boolean matches(String name) {
        return "weblogicJms".equals(name);
    }

    /**
     * The factory hands over the generic SOA form (jms:/queue?...), so it is read as one and its
     * JNDI URL and names are put into the Weblogic form.
     */
    @Override
    public URI getObjectFromUri(java.net.URI uri) throws URIException {
        // The SOAJMSURI parse pulls out the JNDI URL, names, type and target; a type other than 1
        // makes the next constructor throw.
        SOAJMSURI soaUri = new SOAJMSURI(uri);
        return new WeblogicJMSURI(soaUri.getJndiUrl(), soaUri.getJndiInitialContext(), soaUri.getDestinationFactoryName(),
            soaUri.getDestinationName(), soaUri.getDestinationType(), soaUri.getTargetServiceName());
    }

    @Override
    public String getBindingTransport() {
        return "http://www.openuri.org/2002/04/soap/jms/";
    }

    public WeblogicJMSURI(String uriString) throws URIException {
        parseJmsUri(uriString);
    }

    public WeblogicJMSURI(java.net.URI uri) throws URIException {
        this.uri = uri;
        parseJmsUri();
    }

    public WeblogicJMSURI(String jndiUrl, String jndiInitialContext, String jmsDestinationFactoryName, String jmsDestinationName, int destinationType, String targetURI) throws URIException {
        // only queues are supported
        if (destinationType != 1) {
            throw new URIException(URIErrorCode.InvalidDestination, new Object[] { destinationType + "" });
        }
        String jndiHost = null;
        int jndiPort = 0;

        // URI check
        if (jndiUrl != null) {
            try {
                java.net.URI jndiProviderUri = new java.net.URI(jndiUrl);
                jndiHost = jndiProviderUri.getHost();
                jndiPort = jndiProviderUri.getPort();
            } catch (URISyntaxException ex) {
                throw new URIException(ex);
            }

            if ((jndiHost == null) || (jndiPort <= 0)) {
                throw new URIException(URIErrorCode.InvalidJndiUrl, new Object[] { jndiUrl });
            }
        }

        // Create the URI Object
        try {
            // The multi-argument java.net.URI constructor quotes characters that are illegal in
            // each component, so names are not escaped by hand.
            this.uri = new java.net.URI("jms", null, jndiHost, jndiPort, jmsPath(jmsDestinationFactoryName, jmsDestinationName), jmsQuery(targetURI), null);
        } catch (URISyntaxException ex) {
            throw new URIException(ex);
        }

        // Fields are assigned only after the URI is built, so a failed build leaves them unset.
        this.jndiUrl = jndiUrl;
        this.jndiInitialContext = jndiInitialContext;
        this.jmsDestinationFactoryName = jmsDestinationFactoryName;
        this.jmsDestinationName = jmsDestinationName;
        this.destinationType = destinationType;
        this.targetURI = targetURI;
    }

    private String jmsQuery(String targetURI) {
        // A null target leaves the URI with no query at all rather than an empty "URI=".
        return targetURI == null ? null : "URI=" + targetURI;
    }

    private String jmsPath(String jmsDestinationFactoryName, String jmsDestinationName) {
        if (jmsDestinationFactoryName == null && jmsDestinationName == null) {
            return null;
        }
        // Each non-null name becomes one segment; a factory alone gives "/f", and both give
        // "/f/d".
        return (jmsDestinationFactoryName == null ? "" : "/" + jmsDestinationFactoryName) + (jmsDestinationName == null ? "" : "/" + jmsDestinationName);
    }

    private void parseJmsUri(String uriString) throws URIException {
        try {
            uri = new java.net.URI(uriString);
        } catch (URISyntaxException ex) {
            throw new URIException(ErrorCode.ERR_INVALID_URI_FORMAT, new Object[] { uriString }, ex);
        }
        parseJmsUri(); // this will parse the internal URI
    }

    // by default the jms uri represent a queue
    private void parseJmsUri() throws URIException {
        // Each parse starts from these defaults, so every parsed URI is treated as a queue with
        // the Weblogic initial context.
        destinationType = 1;
        jndiInitialContext = WEBLOGIC_INITIAL_CONTEXT;

        // Only the URI parameter is kept, matched case-insensitively. A pair whose value is empty
        // or blank is skipped. A value that itself contains '=' splits into more than two pieces
        // and is skipped too.
        String queryString = uri.getQuery();
        if (queryString != null) {
            StringTokenizer tok = new StringTokenizer(queryString, "&");
            while (tok.hasMoreTokens()) {
                String pair = tok.nextToken();
                String[] values = pair.split("=");

                String parameter = URLDecoder.decode(values[0]);
                if (values.length == 2 && values[1].length() > 0) {
                    String value = URLDecoder.decode(values[1]);
                    if (value.trim().length() > 0) {
                        if (parameter.equalsIgnoreCase("URI")) {
                            targetURI = value;
                        }
                    }
                }
            }
        }
        // A path "/f/d" splits into ["", "f", "d"], so the factory is at index 1 and the
        // destination at index 2. Fewer than three pieces means a destination is missing, and any
        // further segments are ignored.
        String[] pathParts = uri.getPath().split("/");
        if (pathParts.length < 3) {
            throw new URIException(URIErrorCode.InvalidDestination, new Object[] { uri.toString() });
        }
        // Without an explicit port there is no JNDI URL to rebuild, so the URI is rejected.
        if (uri.getPort() == -1) {
            throw new URIException(URIErrorCode.InvalidJndiUrl, new Object[] { uri.toString() });
        }
        jndiUrl = "t3://" + uri.getHost() + ":" + uri.getPort();
        jmsDestinationFactoryName = pathParts[1];
        jmsDestinationName = pathParts[2];
    }

    @Override
    public boolean matches(java.net.URI uri) {
        // Any jms URI with a host matches. URIFactory returns the first registered driver that
        // matches, so the order of registration decides which driver wins.
        return (uri.getScheme().equalsIgnoreCase("jms") && uri.getHost() != null);
    }

    @Override
    public URI getURIObject(java.net.URI uri) throws URIException {
        // Parsing happens in the constructor, so a malformed path or a missing port surfaces here
        // as a URIException.
        return new WeblogicJMSURI(uri);
    }

    @Override
    public void registerWithURIFactory(URIFactory uriFactory) {
        // Adds this same instance to the factory's shared driver list.
        uriFactory.registerURI(this);
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    @Override
    public String getJndiInitialContext() {
        return jndiInitialContext;
    }

    @Override
    public String getJndiUrl() {
        return jndiUrl;
    }

    @Override
    public String getDestinationFactoryName() {
        return jmsDestinationFactoryName;
    }

    @Override
    public String getDestinationName() {
        return jmsDestinationName;
    }

    @Override
    public int getDestinationType() {
        return destinationType;
    }

    @Override
    public boolean isQueue() {
        // Type 1 is the queue, and only this type is ever set by parsing or accepted by the
        // constructor that takes parts.
        return destinationType == 1;
    }

    @Override
    public boolean isTopic() {
        return destinationType == 2;
    }

    public String getTargetURI() {
        return targetURI;
    }

    /**
     * Round trip: the string is parsed through the factory, rebuilt from its parts, built from
     * explicit parts, and then parsed back from toString, with each result printed for comparison.
     */
    public static void main(String[] args) {
        try {
            String jmsUriString = "jms://jmshost.example:10001/jms.AccountManagerFactory/jms.AccountManagerQueue?URI=/AccountManagerJMS/AccountManagerService";
            URIFactory uriFactory = new URIFactory();
            uriFactory.init();
            WeblogicJMSURI jmsUri = (WeblogicJMSURI)uriFactory.getURIObjectFromURIString(jmsUriString);
            printJmsUri(jmsUri);
            WeblogicJMSURI jmsUri2 = new WeblogicJMSURI(jmsUri.getJndiUrl(), jmsUri.getJndiInitialContext(), jmsUri.getDestinationFactoryName(), jmsUri.getDestinationName(), jmsUri.getDestinationType(), jmsUri.getTargetURI());
            printJmsUri(jmsUri2);
            WeblogicJMSURI jmsUri3 = new WeblogicJMSURI("t3://localhost:8989", "initialContext", "destFactoryName", "destName", 1, "targetURIName");
            printJmsUri(jmsUri3);
            WeblogicJMSURI jmsUri4 = new WeblogicJMSURI(jmsUri3.toString());
            printJmsUri(jmsUri4);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void printJmsUri(WeblogicJMSURI jmsUri) {
        System.out.println("URI String = " + jmsUri.toString());
        System.out.println("Initial Context = " + jmsUri.getJndiInitialContext());
        System.out.println("JNDI Url = " + jmsUri.getJndiUrl());
        System.out.println("Destination Factory Name = " + jmsUri.getDestinationFactoryName());
        System.out.println("Destination Name = " + jmsUri.getDestinationName());
        // Any type other than 1 is printed as Topic, because only isQueue is checked.
        System.out.println("Destination Type = " + (jmsUri.isQueue() ? "Queue" : "Topic"));
        System.out.println("Target URI = " + jmsUri.getTargetURI());
    }
}
