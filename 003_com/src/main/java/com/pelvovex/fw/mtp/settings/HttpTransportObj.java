/*
 * HTTP listener settings, held in the property store inherited from Transport through typed
 * get/set calls keyed by MTPConstants, and converted to and from a detypes:HttpListener element
 * whose attributes are all in one namespace. The XML-based constructors pass a protocol to
 * Transport and then call loadFromXml, which is overridable, so a subclass's version runs during
 * this constructor. Writing goes through toXmlElement, which creates the element, and toXmlType,
 * which fills it, so a subclass can add its own element and reuse the attribute logic.
 * getDefaultPort is the hook that changes the fallback port for both reading from XML and
 * getPortNumber.
 */
package com.pelvovex.fw.mtp.settings;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.mtp.MTPConstants;
import com.pelvovex.fw.transport.TransportException;

import java.net.URL;

import org.w3c.dom.Element;

public class HttpTransportObj extends Transport
{
    public HttpTransportObj(String name, URL aURI) throws TransportException
    {
        // The protocol is set after super returns, so it replaces whatever the base constructor
        // recorded for this URL.
        super(aURI);
        setName(name);
        setProtocol (MTPConstants.PT_HTTP);
    }

    
    public HttpTransportObj(String name, boolean is_generate_Key) throws TransportException
    {
        super(name,is_generate_Key);
        setProtocol (MTPConstants.PT_HTTP);
    }

    public HttpTransportObj(String name)
    {
        super(name);
        setProtocol (MTPConstants.PT_HTTP);
    }

    public HttpTransportObj(Element parentElem) throws GException
    {
        // Passing PT_HTTP makes loadFromXml fall back to port 80 when the PortNumber attribute is
        // absent.
        this(parentElem, MTPConstants.PT_HTTP);
    }

    public HttpTransportObj(Element parentElem, String protocol) throws GException
    {
        super(parentElem,protocol);
        // loadFromXml is virtual. For an HttpsTransportObj, its override runs here, before the
        // subclass constructor body.
        loadFromXml(parentElem);
    }

    public String getHostName ()
    {
        return getString(MTPConstants.K_HOST);
    }

    public void setHostName (String hostName)
    {
        setString(MTPConstants.K_HOST, hostName);
    }

    public int getPortNumber()
    {
        // When no port is stored, this gives getDefaultPort(): 80 here, or 443 in the HTTPS
        // subclass.
        return getInt(MTPConstants.K_PORT, getDefaultPort());
    }

    public int getDefaultPort()
    {
        return 80;
    }

    public void setPortNumber (int portNumber) throws GException
    {
        // Validation runs before the store, so if it throws, the previously stored port is kept.
        validateTCPIPPortNumber(portNumber);
        setInt(MTPConstants.K_PORT, portNumber);
    }

    public String getPath()
    {
        // A missing path reads as the empty string.
        return getString(MTPConstants.K_PATH, "");
    }

    public void setPath(String path)
    {
        setString(MTPConstants.K_PATH, path);
    }

    public boolean isBindAllInterface()
    {
        return getBoolean(MTPConstants.K_BINDALLINTERFACE, false);
    }

    public void setBindAllInterface(boolean val) {
        setBoolean (MTPConstants.K_BINDALLINTERFACE, val);
    }
    
    public String getHttpVersion() {
    	return getString(MTPConstants.K_HTTP_VERSION);
    }
    
    public void setHttpVersion(String val) {
    	setString(MTPConstants.K_HTTP_VERSION, val);
    }
    
    public int getThreadPoolMin() {
    	// A value of 0 means unset. toXmlType omits the attribute in that case.
    	return getInt(MTPConstants.K_POOL_MIN_THREADS, 0);
    }
    
    public void setThreadPoolMin(int val) throws GException
    {
        setInt(MTPConstants.K_POOL_MIN_THREADS, val);
    }
    
    public int getThreadPoolMax() {
    	return getInt(MTPConstants.K_POOL_MAX_THREADS, 0);
    }

    public void setThreadPoolMax(int val) throws GException
    {
        setInt(MTPConstants.K_POOL_MAX_THREADS, val);
    }
    
    public int getThreadPoolIdleTimeout() {
    	return getInt(MTPConstants.K_POOL_IDLE_TIMEOUT, 0);
    }
    
    public void setThreadPoolIdleTimeout(int val) throws GException
    {
        setInt(MTPConstants.K_POOL_IDLE_TIMEOUT, val);
    }
    
    /**
     * Validates server name.
     * 
     * @throws GException
     *             when server name is missing.
     */
    protected void validateHostName(String hostName) throws GException {
        // Null, "" and whitespace-only names such as "  " are all rejected.
        if (hostName == null || hostName.trim().length() == 0) {
            throw new GException("HostName not available");
        }
    }
    
    // gen to xml 
    public void toXmlElement(Element parentElem) throws GException
    {
        Element transportElem = TransportsUtil.addElement(parentElem, "http://pelvovex.com/uri/products/Types/xsd/1.0", "detypes:HttpListener");
                                                                              
        toXmlType(transportElem); 
    }

    public void toXmlType(Element transportElem) throws GException
    {
        // Base transport attributes are written first, then the HTTP ones.
        super.toXml(transportElem);

        String s;
        int i;
        
        s = getHostName();
        // A missing host throws here after the element has already been added and partly filled
        // with the base attributes.
        validateHostName(s);
        transportElem.setAttributeNS("http://pelvovex.com/uri/products/Types/xsd/1.0", "HostName", s);

        // The port is always written, falling back to the default port, for example "80" when none
        // is stored.
        i = getPortNumber();
        transportElem.setAttributeNS("http://pelvovex.com/uri/products/Types/xsd/1.0", "PortNumber", String.valueOf(i));

        s = getPath();
        transportElem.setAttributeNS("http://pelvovex.com/uri/products/Types/xsd/1.0", "Path", s);

        s = getHttpVersion();
        transportElem.setAttributeNS("http://pelvovex.com/uri/products/Types/xsd/1.0", "httpVersion", s);
        
        // Only positive pool values are written. An omitted attribute is skipped when loading, so
        // it reads back as 0.
        if (getThreadPoolMin() > 0) {
            transportElem.setAttributeNS("http://pelvovex.com/uri/products/Types/xsd/1.0", "PoolMinThreads",
                    String.valueOf(getThreadPoolMin()));
        }
        if (getThreadPoolMax() > 0) {
            transportElem.setAttributeNS("http://pelvovex.com/uri/products/Types/xsd/1.0", "PoolMaxThreads",
                    String.valueOf(getThreadPoolMax()));
        }
        if (getThreadPoolIdleTimeout() > 0) {
            transportElem.setAttributeNS("http://pelvovex.com/uri/products/Types/xsd/1.0", "ThreadTimeout",
                    String.valueOf(getThreadPoolIdleTimeout()));
        }
    }
    
    // gen from xml 
    public void loadFromXml(Element transportElem) throws GException
    {
        super.loadFromXml(transportElem);

        String p;
        
        p = TransportsUtil.getNameAttributeValue("http://pelvovex.com/uri/products/Types/xsd/1.0", "HostName", transportElem);
        // The host is stored before it is validated, so a blank value remains in the object when
        // GException is thrown.
        setHostName(p);
        validateHostName(p);

        p = TransportsUtil.getNameAttributeValue("http://pelvovex.com/uri/products/Types/xsd/1.0", "PortNumber", transportElem);
        // An explicit attribute wins and is parsed with Integer.valueOf, which throws
        // NumberFormatException on non-numeric text. Otherwise HTTP stores 80 and HTTPS stores
        // 443. Any other protocol stores nothing, so getPortNumber falls back to getDefaultPort.
        if ( p != null && p.length() != 0 )
            setPortNumber(Integer.valueOf(p).intValue());
        else if (getProtocol().equalsIgnoreCase(MTPConstants.PT_HTTP))
            setPortNumber(80);
        else if (getProtocol().equalsIgnoreCase(MTPConstants.PT_HTTPS))
            setPortNumber(443);
        
        p = TransportsUtil.getNameAttributeValue("http://pelvovex.com/uri/products/Types/xsd/1.0", "Path", transportElem);
        // Path and httpVersion are stored as returned, with no check.
        setPath(p);
        
        p = TransportsUtil.getNameAttributeValue("http://pelvovex.com/uri/products/Types/xsd/1.0", "httpVersion", transportElem);
        setHttpVersion(p);
        
        p = TransportsUtil.getNameAttributeValue("http://pelvovex.com/uri/products/Types/xsd/1.0", "PoolMinThreads", transportElem);
        // Each pool attribute is applied only when it is non-blank. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if ((p != null) && (p.trim().length() > 0)) {
        	setThreadPoolMin(Integer.valueOf(p).intValue());
        }
        
    	p = TransportsUtil.getNameAttributeValue("http://pelvovex.com/uri/products/Types/xsd/1.0", "PoolMaxThreads", transportElem);
        if ((p != null) && (p.trim().length() > 0)) {
        	setThreadPoolMax(Integer.valueOf(p).intValue());
        }
        
        p = TransportsUtil.getNameAttributeValue("http://pelvovex.com/uri/products/Types/xsd/1.0", "ThreadTimeout", transportElem);
        if ((p != null) && (p.trim().length() > 0)) {
        	setThreadPoolIdleTimeout(Integer.valueOf(p).intValue());
        }
    }   

}
