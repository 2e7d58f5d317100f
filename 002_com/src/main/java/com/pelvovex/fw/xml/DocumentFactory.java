package com.pelvovex.fw.xml;

import com.pelvovex.fw.exception.GException;

import org.w3c.dom.Document;

/**
 * Static helpers that create Document objects from an XML string, a file or
 * the configured paths.
 */
public class DocumentFactory { 
    /**
     * Protected, so the class cannot be instantiated outside the package except through a
     * subclass; the helpers are static.
     */
    protected DocumentFactory() {
    }

    public static Document getDocument(final String _sXml) throws GException {
        return XmlUtil.parseDocument(_sXml);
    }

    public static Document getDocumentFromFile(final String _sFile) throws GException {
        return XmlUtil.readDocumentFromFile(_sFile);
    }

    /**
     * Where _sDocument is looked up is decided by XmlUtil.readDocumentFromPaths, not here.
     */
    public static Document getDocumentFromClassPath(String _sDocument) throws GException {
       
    	return XmlUtil.readDocumentFromPaths(_sDocument);
    }
}
