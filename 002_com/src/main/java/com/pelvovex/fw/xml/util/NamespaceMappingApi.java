package com.pelvovex.fw.xml.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <b>Type: interface</b><br>
 * <br>
 *
 * Interface definition of the namespace-prefix-mapping.
 */
public interface NamespaceMappingApi
{

    /**
     * Get namespace mapping defined by the elements at the root of the document
     * @param p_eRoot
     * @return Mapping for the given root
     */
    NamespacePrefixMappings getNamespaceMapping(Element p_eRoot);
    
    
    /**
     * @param p_saList
     * @return Mapping for an list-parameter
     */
    NamespacePrefixMappings getNamespaceMapping(String[][] p_saList);
    
    
    /**
     * Build namespace definitions given by the mapping
     * @param p_nRoot       Root element definition
     * @param p_saMappings  The mapping 
     * @return Returns an new root element with the given definitions
     */
    Element buildNameSpace(Node p_nRoot, String[][] p_saMappings);
    
    
    /**
     * @return Standard soap envelope namespace prefix list 
     */
    NamespacePrefixMappings getSoapNamespaceMapping(); 
    
    
    /**
     * @return Default definitions for prefixes 
     */
    NamespacePrefixMappings getDefaultNamespaceMappings(); 
        
    
	
}
