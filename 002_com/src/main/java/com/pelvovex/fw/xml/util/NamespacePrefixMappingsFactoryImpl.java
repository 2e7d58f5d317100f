/*
 * Holds one NamespacePrefixMappings instance and returns it as it was set. The getter yields null
 * until setNamespacePrefixMappings has been called.
 */
package com.pelvovex.fw.xml.util;

/**
 * A default implementation of NamespacePrefixMappingsFactory.
 *
 * @see NamespacePrefixMappingsFactory
 */
public class NamespacePrefixMappingsFactoryImpl implements NamespacePrefixMappingsFactory {
    private NamespacePrefixMappings namespacePrefixMappings;

    @Override
    public NamespacePrefixMappings getNamespacePrefixMappings() {
        return namespacePrefixMappings;
    }

    public void setNamespacePrefixMappings(NamespacePrefixMappings namespacePrefixMappings) {
        this.namespacePrefixMappings = namespacePrefixMappings;
    }
}
