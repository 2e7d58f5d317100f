/*
 * Holds string constants for SOAP element local names, namespace prefixes and namespace URIs, plus
 * the NS_ALL table that pairs each known prefix with its URI. Several prefixes share one URI, so
 * NS_ALL maps prefix to URI one-to-one but URI to prefix many-to-one. NSContext uses
 * NAMESPACE_URI_XMLNS when it copies in-scope declarations onto an element.
 */
package com.pelvovex.fw.xml;

public class DeXmlConstants {
    /**
     * Element constants are bare local names with no prefix; a qualified name needs one of the
     * prefixes below joined with a colon.
     */
    public static final String EL_SOAP_ENVELOPE = "Envelope";

    public static final String EL_SOAP_HEADER = "Header";

    public static final String EL_SOAP_BODY = "Body";

    public static final String NS_SOAP12_PREFIX = "soap12";

    /**
     * SOAP 1.2 envelope URI; in NS_ALL the prefixes soap12, soapenv12 and SOAP-ENV-12 all map to
     * it, and the latter two have no URI constant of their own.
     */
    public static final String NS_SOAP12_URI = "http://www.w3.org/2003/05/soap-envelope";

    public static final String NS_SOAP_PREFIX = "soap";

    /**
     * NS_SOAP_URI, NS_SOAPENV_URI and NS_SOAP_ENV_URI hold the same SOAP 1.1 envelope URI, so
     * String.equals treats them as one namespace under three prefixes.
     */
    public static final String NS_SOAP_URI = "http://schemas.xmlsoap.org/soap/envelope/";

    public static final String NS_SOAPENV12_PREFIX = "soapenv12";
    
    public static final String NS_SOAPENV_PREFIX = "soapenv";
    
    public static final String NS_SOAPENV_URI = "http://schemas.xmlsoap.org/soap/envelope/";

    public static final String NS_SOAP_ENV12_PREFIX = "SOAP-ENV-12";

    public static final String NS_SOAP_ENV_PREFIX = "SOAP-ENV";

    public static final String NS_SOAP_ENV_URI = "http://schemas.xmlsoap.org/soap/envelope/";

    public static final String NS_DEMS_SOAP_HEADER_EXT_PREFIX = "dems-soap-header-exts";

    /**
     * Namespace for this product's own SOAP header extensions, registered in NS_ALL under the
     * dems-soap-header-exts prefix.
     */
    public static final String NS_DEMS_SOAP_HEADER_EXT_URI = "http://pelvovex.com/uri/products/intermediary/soap-header-exts";

    public static final String NS_XENC_PREFIX = "xenc";

    public static final String NS_XENC_URI = "http://www.w3.org/2001/04/xmlenc#";

    public static final String NS_DS_PREFIX = "ds";

    public static final String NS_DS_URI = "http://www.w3.org/2000/09/xmldsig#";

    public static final String NS_XSL_PREFIX = "xsl";

    public static final String NS_XSL_URI = "http://www.w3.org/1999/XSL/Transform";

    public static final String NS_XSD_PREFIX = "xsd";

    public static final String NS_XSD_URI = "http://www.w3.org/2001/XMLSchema";

    public static final String NS_XSI_PREFIX = "xsi";

    public static final String NS_XSI_URI = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String NS_WSSE_PREFIX = "wsse";

    public static final String NS_WSSE_2004_04_PREFIX = "wsse_2004_04";

    public static final String NS_WSSE_URI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    /**
     * Paired in NS_ALL with the wsse_2004_04 prefix, so both WS-Security extension URIs can be
     * bound at once under distinct prefixes.
     */
    public static final String NS_WSSE_2004_04_URI = "http://schemas.xmlsoap.org/ws/2002/04/secext";

    public static final String SAML_NAMESPACE = "urn:oasis:names:tc:SAML:1.0:assertion";

    public static final String SAML_NAMESPACE_PREFIX = "saml";

    /**
     * Reserved namespace of xmlns attributes; NSContext passes it to setAttributeNS when it writes
     * an xmlns:prefix declaration, as DOM requires for that attribute name.
     */
    public static final String NAMESPACE_URI_XMLNS = "http://www.w3.org/2000/xmlns/";

    /**
     * Same value as NS_XSD_URI, so either constant compares equal to the other.
     */
    public static final String NAMESPACE_URI_XSD ="http://www.w3.org/2001/XMLSchema";

    /**
     * All the namespaces that are known (Namespace prefix -> Namespace URI).
     */
    public static final String[][] NS_ALL = new String[][] {
    		{ NS_SOAP_PREFIX, NS_SOAP_URI }, 
    		{ NS_SOAPENV_PREFIX, NS_SOAPENV_URI }, 
    		{ NS_SOAP_ENV_PREFIX, NS_SOAP_ENV_URI }, 
    		{ NS_XENC_PREFIX, NS_XENC_URI },
    		{ NS_DS_PREFIX, NS_DS_URI }, { NS_XSL_PREFIX, NS_XSL_URI },
    		{ NS_XSD_PREFIX, NS_XSD_URI }, { NS_XSI_PREFIX, NS_XSI_URI },
    		{ NS_WSSE_PREFIX, NS_WSSE_URI }, 
    		{ NS_WSSE_2004_04_PREFIX, NS_WSSE_2004_04_URI },
    		{ NS_DEMS_SOAP_HEADER_EXT_PREFIX, NS_DEMS_SOAP_HEADER_EXT_URI },
    		{ SAML_NAMESPACE_PREFIX, SAML_NAMESPACE }, 
    		{ NS_SOAP12_PREFIX, NS_SOAP12_URI },
    		{ NS_SOAPENV12_PREFIX, NS_SOAP12_URI }, { NS_SOAP_ENV12_PREFIX, NS_SOAP12_URI }
    };

}
