package com.pelvovex.fw.xml.util;

/**
 * Provides an interface for classes which are able to return a NamespacePrefixMappings instance.
 *
 * @see com.pelvovex.fw.xml.util.NamespacePrefixMappings
 */
public interface NamespacePrefixMappingsFactory {

    /**
     * Returns a NamespacePrefixMappings instance.
     *
     * @return A NamespacePrefixMappings instance
     */
    NamespacePrefixMappings getNamespacePrefixMappings();
}
