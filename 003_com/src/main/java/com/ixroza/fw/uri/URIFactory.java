package com.ixroza.fw.uri;

import com.pelvovex.fw.exception.ErrorCode;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap12.SOAP12Binding;

/**
 * Registry and lookup point for URI drivers. Every lookup returns the first registered driver that
 * accepts the input, so registration order decides which driver wins.
 */
public class URIFactory {

    /**
     * Static, so every factory instance shares one registry. Each lookup locks this list so that
     * register and unregister calls cannot change it during a scan.
     */
    private static List uriDrivers = new ArrayList();

    /**
     * Each call appends another instance of each driver, so calling this twice leaves duplicate
     * entries.
     */
    public void init() {
        registerURI(new WebsphereJMSURI());
        registerURI(new SOAJMSURI());
        registerURI(new WeblogicJMSURI());
    }

    /**
     * Registers a URIDriver with the URIFactory.
     * 
     * @param uriDriver
     *            the URIDriver to register
     */
    public void registerURI(URIDriver uriDriver) {
        synchronized (uriDrivers) {
            uriDrivers.add(uriDriver);
        }
    }

    /**
     * Unregisters a URIDriver with the URIFactory.
     * 
     * @param uriDriver
     *            the URIDriver to unregister
     */
    public void unregisterURI(URIDriver uriDriver) {
        synchronized (uriDrivers) {
            uriDrivers.remove(uriDriver);
        }
    }

    /**
     * This converts a URI to some specific variant.
     * 
     * @param uriString
     *            the URI string
     * @param variant
     *            the variant
     * @return the URI object of the requested variant
     * @throws URIException
     */
    public URI convert(String uriString, String variant) throws URIException {
        // The input is always parsed as a SOAJMSURI first, and that form is returned unchanged
        // when no variant is asked for.
        SOAJMSURI internal = new SOAJMSURI(uriString);
        if (variant == null) {
            return internal;
        }
        java.net.URI uri = internal.getUri();
        synchronized (uriDrivers) {
            for (int i = 0; i < uriDrivers.size(); i++) {
                // Variants are chosen by name. For example, "weblogicJms" selects WeblogicJMSURI.
                if (((URIDriver)uriDrivers.get(i)).matches(variant)) {
                    return ((URIDriver)uriDrivers.get(i)).getObjectFromUri(uri);
                }
            }
        }
        throw new URIException(ErrorCode.ERR_INVALID_URI_CONVERTION, new Object[] { uriString, variant });
    }

    /**
     * Creates an URI object corresponding to the wsdl port. The appopriate URIDriver uses the binding information in the wsdl extensibility elements to determine the URI object to create.
     * 
     * @param uriString
     *            the address information in URI format from the endpoint description
     * @param binding
     *            the binding from the wsdl service which contains the endpoint
     * @return an URI object representing the address
     * @throws URIException
     *             if an error occurs
     */
    public URI getURIObjectFromPort(String uriString, Binding binding) throws URIException {

        java.net.URI uri = null;
        // Returns null when the binding has no extensibility elements, or when the SOAP binding
        // element has a null transport URI.
        List extElementsList = binding.getExtensibilityElements();
        if (extElementsList == null) {
            return null;
        }
        Iterator iter = extElementsList.iterator();
        // Stays "" when the binding has no SOAP 1.1 or 1.2 element. The lookup below then throws
        // ERR_INVALID_URI unless a driver reports "" as its transport.
        String transport = "";
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof SOAPBinding) {
                SOAPBinding soapBinding = (SOAPBinding)obj;
                transport = soapBinding.getTransportURI();
                // Only the first SOAP or SOAP 1.2 binding element is used.
                break;
            }
            if (obj instanceof SOAP12Binding) {
                SOAP12Binding soap12Binding = (SOAP12Binding)obj;
                transport = soap12Binding.getTransportURI();
                break;
            }
        }

        if (transport == null) {
            return null;
        }
        try {
            uri = new java.net.URI(uriString);
        } catch (URISyntaxException ex) {
            throw new URIException(ErrorCode.ERR_INVALID_URI_FORMAT, new Object[] { uriString }, ex);
        }

        synchronized (uriDrivers) {
            for (int i = 0; i < uriDrivers.size(); i++) {
                URIDriver candidateUriDriver = (URIDriver)uriDrivers.get(i);
                // The transport must equal the driver's transport string exactly.
                if (candidateUriDriver.getBindingTransport().equals(transport)) {
                    return candidateUriDriver.getURIObject(uri);
                }
            }
        }
        throw new URIException(ErrorCode.ERR_INVALID_URI, new Object[] { uriString });
    }

    public URI getURIObjectFromURIString(String uriString) throws URIException {
        java.net.URI uri = null;
        try {
            uri = new java.net.URI(uriString);
        } catch (URISyntaxException ex) {
            throw new URIException(ErrorCode.ERR_INVALID_URI_FORMAT, new Object[] { uriString }, ex);
        }
        synchronized (uriDrivers) {
            for (int i = 0; i < uriDrivers.size(); i++) {
                if (((URIDriver)uriDrivers.get(i)).matches(uri)) {
                    return ((URIDriver)uriDrivers.get(i)).getURIObject(uri);
                }
            }
        }
        throw new URIException(ErrorCode.ERR_INVALID_URI, new Object[] { uriString });
    }

    /**
     * Gets the URI object based on the uriString. The difference between this method and getURIObjectFromURIString is that this method will return all matching URIObjects.
     * 
     * @param uriString
     * @return a List of URIs which matches the uriString
     * @throws URIException
     */
    public List<URI> getMatchingURIObjectFromURIString(String uriString) throws URIException {
        java.net.URI uri = null;
        List<URI> matchingUris = new ArrayList<URI>();
        try {
            uri = new java.net.URI(uriString);
        } catch (URISyntaxException ex) {
            throw new URIException(ErrorCode.ERR_INVALID_URI_FORMAT, new Object[] { uriString }, ex);
        }
        synchronized (uriDrivers) {
            for (int i = 0; i < uriDrivers.size(); i++) {
                if (((URIDriver)uriDrivers.get(i)).matches(uri)) {
                    matchingUris.add(((URIDriver)uriDrivers.get(i)).getURIObject(uri));
                }
            }
        }
        // An empty list is never returned. Results keep the registration order of the drivers.
        if (matchingUris.isEmpty()) {
            throw new URIException(ErrorCode.ERR_INVALID_URI, new Object[] { uriString });
        } else {
            return matchingUris;
        }
    }

    public static void main(String[] args) {
        try {
            URIFactory uriFactory = new URIFactory();
            uriFactory.init();

            SOAJMSURI uriObject = new SOAJMSURI("jndiUrl", "jndiInitialContext", "jmsFactory", "jmsDestination", 1);
            System.out.println(uriObject);
            URI conv = uriFactory.convert(uriObject.toString(), "weblogicJms");
            System.out.println(conv);
            URI was = uriFactory.convert(uriObject.toString(), "websphereJms");
            System.out.println(was);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
