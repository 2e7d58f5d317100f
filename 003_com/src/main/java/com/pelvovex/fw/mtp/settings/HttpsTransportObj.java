/*
 * HTTPS listener settings built on the HTTP ones. Key algorithm, keystore type, security protocol
 * and the client-auth flag are strings in the inherited property store. The private key and
 * certificate chains are objects stored with setProperty, and the SecureRandom is a plain field.
 * getDefaultPort and the XML methods are overridden, so the shared HTTP logic picks up the 443
 * default and the extra attribute.
 */
package com.pelvovex.fw.mtp.settings;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.mtp.MTPConstants;
import com.pelvovex.fw.transport.TransportException;

import java.net.URL;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;

import org.w3c.dom.Element;

/**
 * HTTPS listener settings. They have the attributes of HTTP and ClientAuthRequired under a
 * detypes:HttpsListener element, with default port 443. Key material and the secure random are not
 * written to XML.
 */
public class HttpsTransportObj extends HttpTransportObj
{
    public static final String SSL_KEY_ELEM = "SSLKey";
    public static final String KEY_ALGORITHM = "algo";
    public static final String SSL_CERT_ELEM = "SSLCertificate";
    
    // Variables not XML-serializable
    private SecureRandom secureRandom;

    public HttpsTransportObj(String name)
    {
        super(name);
        // The HTTP constructor sets PT_HTTP, so the protocol is overwritten here afterward.
        setProtocol (MTPConstants.PT_HTTPS);
    }

    public HttpsTransportObj(URL aURI) throws TransportException
    {
        super(aURI.getFile(),aURI);
        setProtocol (MTPConstants.PT_HTTPS);
    }
    
    public HttpsTransportObj(String name,URL aURI) throws TransportException
    {
        super(name,aURI);
        setProtocol (MTPConstants.PT_HTTPS);

    }
    
    public HttpsTransportObj(String name,boolean is_gen_key) throws TransportException
    {
        super(name,is_gen_key);
        setProtocol (MTPConstants.PT_HTTPS);

    }    

    public HttpsTransportObj(Element parentElem) throws GException
    {
        // HttpTransportObj's constructor already calls loadFromXml, which dispatches to this
        // class's override, so the element is read once there and again here. PT_HTTPS makes a
        // missing PortNumber default to 443.
        super(parentElem, MTPConstants.PT_HTTPS);
        loadFromXml(parentElem);
    }

    public String getKeyAlgorithm()
    {
        return getString(MTPConstants.K_KEY_ALGORITHM);
    }

    public String getKeyStoreType()
    {
        return getString(MTPConstants.K_KEYSTORE_TYPE);
    }

    public boolean getNeedClientAuth()
    {
        // Boolean.valueOf is true only for "true" in any letter case. A missing entry falls back
        // to "false".
        return Boolean.valueOf(getString(MTPConstants.K_NEED_CLIENT_AUTH, String.valueOf(false))).booleanValue();
    }

    public PrivateKey getPrivateKey()
    {
        // The stored object is cast, so a value of another type under this key causes a
        // ClassCastException.
        return (PrivateKey) getProperty(MTPConstants.K_PRIVATE_KEY);
    }

    public Certificate[] getPrivKeyCertChain()
    {
        return (Certificate[]) getProperty(MTPConstants.K_PRIVATE_KEY_CERT_CHAIN);
    }

    public SecureRandom getSecureRandom()
    {
        // Unlike the key and certificates, the SecureRandom is kept outside the property store,
        // only in this field.
        return secureRandom;
    }

    public String getSecurityProtocol()
    {
        return getString(MTPConstants.K_SECURITY_PROTOCOL);
    }

    public Certificate[] getTrustedCertChain()
    {
        return (Certificate[]) getProperty(MTPConstants.K_TRUSTED_CERT_CHAIN);
    }

    public void setKeyAlgorithm(String keyAlgorithm)
    {
        setString(MTPConstants.K_KEY_ALGORITHM, keyAlgorithm);
    }

    public void setKeyStoreType(String keyStoreType)
    {
        setString(MTPConstants.K_KEYSTORE_TYPE, keyStoreType);
    }

    public void setNeedClientAuth(boolean b)
    {
        setString(MTPConstants.K_NEED_CLIENT_AUTH, String.valueOf(b));
    }

    public void setPrivateKey(PrivateKey privateKey)
    {
        setProperty(MTPConstants.K_PRIVATE_KEY, privateKey);
    }

    public void setPrivKeyCertChain(Certificate[] privKeyCertChain)
    {
        setProperty(MTPConstants.K_PRIVATE_KEY_CERT_CHAIN, privKeyCertChain);
    }

    public void setSecureRandom(SecureRandom secureRandom)
    {
        this.secureRandom = secureRandom;
    }

    public void setSecurityProtocol(String securityProtocol)
    {
        setString(MTPConstants.K_SECURITY_PROTOCOL, securityProtocol);
    }

    public void setTrustedCertChain(Certificate[] trustedCertChain)
    {
        setProperty(MTPConstants.K_TRUSTED_CERT_CHAIN, trustedCertChain);
    }    
    
    /**
     * Overriding this changes the fallback in getPortNumber from 80 to 443 when no port is stored.
     */
    public int getDefaultPort() {
    	return 443;
    }

    // gen to xml 
    public void toXmlElement(Element parentElem) throws GException
    {
        Element transportElem = TransportsUtil.addElement(parentElem, "http://pelvovex.com/uri/products/Types/xsd/1.0", "detypes:HttpsListener");
                                                                              
        toXmlType(transportElem); 
    }


    public void toXmlType(Element transportElem) throws GException
    {
        // The HTTP attributes are written first, then the client-auth flag as "true" or "false".
        super.toXmlType(transportElem); 
        transportElem.setAttributeNS("http://pelvovex.com/uri/products/Types/xsd/1.0", TransportsSerializationConstants.ATTR_CLIENT_AUTH_REQD, String.valueOf(getNeedClientAuth()));
    }

    
    // gen from xml 
    public void loadFromXml(Element transportElem) throws GException
    {
        super.loadFromXml(transportElem);

        // A missing or non-"true" attribute gives false through Boolean.valueOf, so client auth is
        // turned off.
        setNeedClientAuth(Boolean.valueOf(TransportsUtil.getNameAttributeValue("http://pelvovex.com/uri/products/Types/xsd/1.0", TransportsSerializationConstants.ATTR_CLIENT_AUTH_REQD, transportElem)).booleanValue());
    }   
    
}
