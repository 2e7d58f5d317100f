/*
 * Builds NamespacePrefixMappings from prefix/URI pairs or from an element's declarations, and
 * keeps each one in a cache so that equal definitions share one instance. The constructor creates
 * the SOAP envelope mappings and the default mappings the same way, so both are cached too.
 * buildNameSpace turns pairs into a detached element that carries the matching xmlns attributes.
 */
package com.pelvovex.fw.xml.util;

import com.pelvovex.fw.xml.DeXmlConstants;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NamespaceMappingFactory implements NamespaceMappingApi, NamespaceMapping {
    public static final String[][] DEFAULT_NAMESPACE = {{"SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/"}};
    /**
     * The mappings of the Soap envelope namespaces.
     */
    protected NamespacePrefixMappings soapMappings = null;

    /**
     * The default namespaces used by the framework.
     */
    protected NamespacePrefixMappings defaultMappings = null;

    /**
     * Cache of the namespace mappings created so far
     */
    protected Map namespaceMappingCache = new HashMap();

    public NamespaceMappingFactory() {
        this.soapMappings = this.getNamespaceMapping(DEFAULT_NAMESPACE);
        this.defaultMappings = getNamespaceMapping(DeXmlConstants.NS_ALL);
    }

    /**
     * Replaces only the default mappings; the SOAP mappings stay as they are, and the passed
     * instance is not added to the cache.
     */
    public void setMappings(NamespacePrefixMappings ns) {
        this.defaultMappings = ns;
    }

    @Override
    public NamespacePrefixMappings getSoapNamespaceMapping() {
        return soapMappings;
    }

    @Override
    public NamespacePrefixMappings getDefaultNamespaceMappings() {
        return defaultMappings;
    }

    @Override
    public NamespacePrefixMappings getNamespaceMapping(String[][] namespaceDefs) {
        // createFromArray drops pairs whose prefix is null or blank, so those pairs never become
        // part of the cache key.
        return getCachedMapping(NamespacePrefixMappings.createFromArray(namespaceDefs));
    }

    @Override
    public NamespacePrefixMappings getNamespaceMapping(Element context) {
        return getCachedMapping(NamespacePrefixMappings.createFromElement(context));
    }

    /**
     * The cache lookup uses NamespacePrefixMappings equals and hashCode, which compare the
     * prefix-to-URI pairs, so an equal mapping already in the cache is returned instead of
     * newMapping.
     */
    private NamespacePrefixMappings getCachedMapping(NamespacePrefixMappings newMapping) {
        // See if the mapping already exists
        NamespacePrefixMappings mapping;
        synchronized (this.namespaceMappingCache) {
            mapping = (NamespacePrefixMappings) this.namespaceMappingCache.get(newMapping);
        }
        if(mapping == null) {
            synchronized (this.namespaceMappingCache) {
                if (!this.namespaceMappingCache.containsKey(newMapping)) {
                    this.namespaceMappingCache.put(newMapping, newMapping);
                }
                mapping = newMapping;
            }
        }

        return mapping;
    }

    @Override
    public Element buildNameSpace(Node node, String[][] namespaceDefs) {
        // Fall back to the SOAP envelope namespace if no definitions were passed
        if(null == namespaceDefs || namespaceDefs.length == 0) {
            // After this fallback the array is non-empty, so the element takes its namespace URI
            // from the first pair.
            namespaceDefs = DEFAULT_NAMESPACE;
        }

        Document doc = null;
        // A Document is used directly, and any other node supplies its owner document; the element
        // is created there but not attached.
        if (node instanceof Document) doc = (Document) node;
        else doc = node.getOwnerDocument();

        Element ns = null;
        if (namespaceDefs == null || namespaceDefs.length == 0) {
            ns = doc.createElement("NamespaceNode");
        } else {
            ns = doc.createElementNS(namespaceDefs[0][1], "NamespaceNode");
            // Add namespace prefixes
            for (int i = 0; i < namespaceDefs.length; i++) {
                // A null or empty prefix declares the default namespace. Other prefixes become
                // xmlns:prefix attributes in the XMLNS namespace, so {"SOAP-ENV", uri} yields
                // xmlns:SOAP-ENV=uri.
                if (namespaceDefs[i][0] == null || namespaceDefs[i][0].length() == 0) {
                    ns.setAttribute("xmlns", namespaceDefs[i][1]);
                } else {
                    ns.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + namespaceDefs[i][0],
                            namespaceDefs[i][1]);
                }
            }
        }

        return ns;
    }
}
