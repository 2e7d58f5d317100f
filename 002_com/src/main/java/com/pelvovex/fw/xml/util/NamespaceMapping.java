package com.pelvovex.fw.xml.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <b>Type: Interface.</b><br>
 * <br>
 * 
 * <b>Method Summary: </b>
 * 
 * <ul>
 * <li><i>NamespacePrefixMappings</i>: getNamespaceMapping(<i>Element</i> p_eRoot)</li>
 * <li><i>NamespacePrefixMappings</i>: getNamespaceMapping(<i>String[][]</i> p_list)</li>
 * <li><i>Element</i>: buildNameSpace(<i>Node</i> root, <i>String[][]</i> mappings)</li>
 * <li><i>NamespacePrefixMappings</i>: getSoapNamespaceMapping()</li>
 * <li><i>NamespacePrefixMappings</i>: getDefaultNamespaceMappings()</li>
 * </ul>
 */
public interface NamespaceMapping {
	/**
	 * Get namespace mapping defined by the elements at the root of the document
	 * 
	 * @param p_eRoot
	 * @return Mapping for the given root
	 */
	public NamespacePrefixMappings getNamespaceMapping(Element p_eRoot);

	/**
	 * @param list
	 * @return Mapping for the given list
	 */
	public NamespacePrefixMappings getNamespaceMapping(String[][] list);

	/**
	 * Build namespace definitions given by the mapping.
	 * 
	 * @param root
	 *            Root element definition
	 * @param mappings
	 *            The mapping
	 */
	public Element buildNameSpace(Node root, String[][] mappings);

	/**
	 * @return Standard soap envelope namespace prefix list
	 */
	public NamespacePrefixMappings getSoapNamespaceMapping();

	/**
	 * @return Default definitions for prefixes
	 */
	public NamespacePrefixMappings getDefaultNamespaceMappings();
}
