package com.pelvovex.fw.xml.util;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.xml.XmlUtil;
import com.pelvovex.fw.xml.xpath.NodeDetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class used to store and keep track of namespace prefix mappings.  Can also
 * load it's values from a config file.
 *
 */
public class NamespacePrefixMappings {
    private static final Log log = Log.getLog(NamespacePrefixMappings.class);

    /**
     * The base of the property name that can be used to load mappings from the
     * config file.
     */
    public static final String MAPPING_CONFIG_PROPERTY = "namespace.prefix.mapping";

    /**
     * The holder of the prefix -> uri mappings.
     */
    private Map mappings = new TreeMap();

    /**
     * The reverse of the mappings map, used by the methods used to get the
     * prefix for a URI.
     */
    private Map uriList = new HashMap();

    /**
     * This holds the array version of the mappings
     */
    private String[][] mappingArray = null;

    /**
     * This holds the element version of the mappings
     */
    private Element mappingElement = null;

    /**
     * The key for this object, used when hashing the same.
     */
    private String key = null;

    /**
     * Any time an operation that requires the mappings to be loaded is executed,
     * this flag will be checked to see if the mappings are to be loaded from the
     * config file before the operation is executed.
     */
    private boolean loadFromConfig = false;

    /**
     * Creates a new <code>NamespacePrefixMappings</code> instance loading the
     * mappings from the specified <code>Map</code> where the key is the namespace
     * prefix and the value is the namespace URI.
     *
     * @param mappings
     *      The initial data map.
     */
    public static NamespacePrefixMappings createFromMap(Map mappings) {
        NamespacePrefixMappings result = new NamespacePrefixMappings();

        // Add in all the mappings
        Iterator it = mappings.keySet().iterator();
        while(it.hasNext()) {
            String prefix = (String) it.next();
            result.addMapping(prefix, (String) mappings.get(prefix));
        }
        return result;
    }

    /**
     * Creates a new <code>NamespacePrefixMappings</code> instance loading the
     * mappings from the specified <code>String</code> array as follows: the first
     * element of the inner two-element array is the namespace prefix and the
     * second is the namespace URI.
     *
     * @param namespaces
     *      The initial data map.
     * @return Namespace prefix mappings
     */
    public static NamespacePrefixMappings createFromArray(String[][] namespaces) {
        NamespacePrefixMappings nsMap = new NamespacePrefixMappings();
        nsMap.loadFromArray(namespaces);
        return nsMap;
    }

    /**
     * Creates a new <code>NamespacePrefixMappings</code> instance loading the
     * prefix mapping from the specified <code>Element</code> definition.
     *
     * @param context
     *      The context node.
     * @return Namespace prefix mappings
     */
    public static NamespacePrefixMappings createFromElement(Element context) {
        NamespacePrefixMappings nsMap = new NamespacePrefixMappings();
        nsMap.loadFromElement(context);
        return nsMap;
    }

    /**
     * Creates a new <code>NamespacePrefixMappings</code> instance loading the
     * prefix mapping from the specified <code>Element</code> definition.
     *
     * @param context
     *      The context node.
     * @param includeAncestor
     *      A flag indicating that ancestors of the current node should be considered
     *      when determining namespace prefix mappings
     * @return Namespace prefix mappings
     */
    public static NamespacePrefixMappings createFromElement(Element context, boolean includeAncestor) {
        if(!includeAncestor) {
            return createFromElement(context);
        } else {
            NamespacePrefixMappings nsMap = new NamespacePrefixMappings();

            // Load all of the prefix mapping starting at the root node and
            // ending with the current node
            Stack stack = new Stack();
            Node node = context;
            // The walk stops below the Document node, so only elements are pushed. A context with
            // no parent pushes only itself.
            do {
                stack.push(node);
                node = node.getParentNode();
            } while (node != null && node.getParentNode() != null);
            // Popping starts at the outermost element, so a declaration on a nearer element
            // overwrites an outer one for the same prefix.
            while(!stack.isEmpty()) {
                Element element = (Element) stack.pop();
                nsMap.loadFromElement(element);
            }

            return nsMap;
        }
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Two sets are equal when they have the same size and each prefix maps to the same
        // non-null URI. The reverse map and the cached forms are not compared.
        if(obj != null && obj instanceof NamespacePrefixMappings) {
            boolean ret = true;
            NamespacePrefixMappings object = (NamespacePrefixMappings) obj;
            if(this.mappings.keySet().size() == object.mappings.keySet().size()){
                for(Iterator prefixes = object.mappings.keySet().iterator(); prefixes.hasNext() ; ) {
                    String p = (String) prefixes.next();
                    String ns = (String) object.mappings.get(p);
                    if(ns == null || !ns.equals(this.mappings.get(p))){
                        ret = false;
                        break;
                    }
                }
            } else {
                ret = false;
            }
            return ret;
        } else {
            return super.equals(obj);
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer out;
        Iterator prefixes;
        Iterator names;

        // The key is built once and kept until a mutator clears it. Prefixes and URIs are joined
        // with no separator, so {a→u1, b→u2} gives "au1bu2". If the config load fails, the key
        // stays null.
        if(this.key == null) {
            if (checkConfig()) {
                prefixes = this.mappings.keySet().iterator();
                names = this.mappings.values().iterator();
                out = new StringBuffer(100);
                for (; prefixes.hasNext() && names.hasNext(); ) {
                    String p = (String) prefixes.next();
                    out.append(p);
                    String n = (String) names.next();
                    out.append(n);
                }
                this.key = out.toString();
            }
        }
        return this.key;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash follows the mappings, whatever their key order. An instance held as
        // a cache key must therefore not be changed afterwards, or it can no longer be found.
        checkConfig();
        return this.mappings.hashCode();
    }

    /**
     * First clears out any existing mappings and then sets all the
     * mappings for this namespace.
     *
     * @param mappings
     *      The prefix mappings for this namespace.  All of the keys must
     *      be the namespace prefix, and all the values must be the
     *      namespace URIs.
     */
    public void setMappings(Map mappings) {
        // The passed map is held directly, not copied, and the reverse map is rebuilt from it. The
        // cached array, element and key are reset so they are rebuilt from it.
        this.mappings = mappings;
        this.uriList = new HashMap();
        for(Iterator prefixes = mappings.keySet().iterator(); prefixes.hasNext(); ) {
            String prefix = (String) prefixes.next();
            this.uriList.put(mappings.get(prefix), prefix);
        }
        this.mappingArray = null;
        this.key = null;
        this.mappingElement = null;
    }

    /**
     * Adds all the mappings for this namespace.
     *
     * @param mappings
     *      The prefix mappings for this namespace.  All of the keys must
     *      be the namespace prefix, and all the values must be the
     *      namespace URIs.
     */
    public void addMappings(Map mappings) {
        if(this.mappings == null) {
            // When no map exists, the caller's map itself is adopted.
            this.mappings = mappings;
        } else {
            this.mappings.putAll(mappings);
        }
        for(Iterator prefixes = mappings.keySet().iterator(); prefixes.hasNext(); ) {
            String prefix = (String) prefixes.next();
            this.uriList.put(mappings.get(prefix), prefix);
        }
        this.mappingArray = null;
        this.key = null;
        this.mappingElement = null;
    }

    /**
     * Adds a new namespace mapping to this namespace mappings object.
     *
     * @param prefix
     *      The namespace prefix for this mapping
     * @param uri
     *      The namespace URI for this mapping
     */
    public void addMapping(String prefix, String uri) {
        if(this.mappings == null) {
            this.mappings = new HashMap();
            this.uriList = new HashMap();
        }

        // A later call with the same prefix replaces its URI.
        this.mappings.put(prefix, uri);
        // The reverse map keeps the last prefix given for a URI: adding a→u and then b→u makes
        // getPrefixForUri("u") return "b".
        this.uriList.put(uri, prefix);

        this.mappingArray = null;
        this.key = null;
        this.mappingElement = null;
    }

    /**
     * Returns the URI for the passed prefix.
     *
     * @param prefix
     *      The prefix to lookup
     * @return The namespace URI for the passed prefix.  this will be null if
     *      the prefix isn't found.
     */
    public String getUriForPrefix(String prefix) {
        // Returns null both for an unknown prefix and when the config load failed.
        if (checkConfig()) {
            return (String) this.mappings.get(prefix);
        }
        return null;
    }

    /**
     * Returns the prefix for the passed namespace URI.
     *
     * @param uri
     *      The namespace URI to lookup
     * @return The prefix for the passed namespace URI.  this will be null if
     *      the URI isn't found.
     */
    public String getPrefixForUri(String uri) {
        if (checkConfig()) {
            return (String) this.uriList.get(uri);
        }
        return null;
    }

    /**
     * Gets an <code>Iterator</code> object that contains of all the namespace
     * prefixes as strings.
     *
     * @return The an iterator over the namespace prefix <code>String</code>
     *      objects.
     */
    public Iterator getPrefixes() {
        if(checkConfig()) {
            return this.mappings.keySet().iterator();
        }
        return null;
    }

    /**
     * loads the mappings from the passed array.
     *
     * @param namespaces
     *      A <code>String</code> array containing the namespace prefix (first
     *      element) and namespace URIs (second element of the nested array)
     */
    private void loadFromArray(String[][] namespaces) {
        for(int i = 0; i < namespaces.length; i++) {
            // Entries with a null or blank prefix are skipped; the URI is taken as given.
            if (namespaces[i][0] != null && namespaces[i][0].trim().length() > 0){
                this.addMapping(namespaces[i][0], namespaces[i][1]);
            }
        }
    }

    private void loadFromElement(Element contextNode) {
        // Add in any new namespace definitions found in the current node.
        String[][] nsDefs = NodeDetails.getNamespaceDefinitions(contextNode);
        for (int i = 0; i < nsDefs.length; i++) {
            this.addMapping(nsDefs[i][0], nsDefs[i][1]);
        }
    }

    /**
     * If this instance should load it's mappings from the config file and it's
     * mappings haven't been loaded yet, then this method will load them first.
     * If the mappings are already loaded or this instance shouldn't have its
     * mappings loaded from the config file then the call will simply return.
     *
     * @return True if the check was preformed successfully and the mappings
     *      should be accessing as they were loaded.  False if the check failed
     *      and this instance has not loaded its mapping from the config.
     */
    private boolean checkConfig() {
        boolean result = true;

        // The config is read only when the flag is set and nothing is loaded yet, so once any
        // mapping exists it is not read again. A failed load is logged and reported as false.
        if(this.loadFromConfig && (this.mappings == null || this.mappings.size() == 0)) {
            try {
                this.loadFromConfig();
            } catch (GException e) {
                log.error(e);
                result = false;
            }
        }

        return result;
    }

    /**
     * Loads all the mappings found in the config.
     */
    private void loadFromConfig() throws GException {
        Set names = com.pelvovex.fw.config.Config.getInstance().getPropertyNames();

        if(names != null && names.size() > 0) {
            Iterator it = names.iterator();

            while(it.hasNext()) {
                String name = (String) it.next();

                // If the property starts with the mapping base then add it
                if(name.startsWith(NamespacePrefixMappings.MAPPING_CONFIG_PROPERTY)) {
                    String uri = Config.getString(name);
                    // The prefix follows the base and one separator, e.g.
                    // "namespace.prefix.mapping.xs" gives "xs".
                    String prefix = name.substring(NamespacePrefixMappings.MAPPING_CONFIG_PROPERTY.length() + 1);

                    this.addMapping(prefix, uri);
                }
            }
        }
    }

    /**
     * Formats the namespace prefix mappings as a multi dimensional array.  The
     * first dimension will contain all of the prefix mappings and for each
     * array element of the other dimension, the first element will be the prefix
     * and the second will be the URI.
     *
     * @return The prefix mappings represented as a multi dimensional array.
     */
    public String[][] getAsArray() {
        if(this.mappingArray == null) {
            // The array stays null when the set is empty or the config load fails. Otherwise it is
            // cached until the next mutation.
            if (checkConfig() && this.mappings != null && this.mappings.size() > 0) {
                this.mappingArray = new String[this.mappings.size()][2];

                Iterator prefixes = this.mappings.keySet().iterator();
                // Rows follow the map's key order, which is prefix order for the default TreeMap.
                for (int i = 0; prefixes.hasNext(); i++) {
                    String prefix = (String) prefixes.next();

                    this.mappingArray[i][0] = prefix;
                    this.mappingArray[i][1] = (String) this.mappings.get(prefix);
                }
            }
        }

        return this.mappingArray;
    }

    /**
     * Formats the namespace prefix mappings as an element.
     *
     * @return The prefix mappings represented as an element.
     */
    public Element getAsElement() {
        // The element is built once in a new document of its own. Callers must import it before
        // placing it in another document.
        if(this.mappingElement == null)
            this.mappingElement = createNamespaceElement();

        return this.mappingElement;
    }

    /**
     * Returns the mappings as a map.
     *
     * @return The mappings as a map.
     */
    public Map getAsMap() {
        // The result of the config load is ignored, and the live internal map is returned.
        checkConfig();
        return this.mappings;
    }

    /**
     * Sets a flag indicating if this instance should load it's mappings from
     * the configuration file whenever they are accessed.
     *
     * @param value
     *      True to load from config or false to not load from config.
     */
    public void setLoadFromConfig(boolean value) {
        this.loadFromConfig = value;
    }

    private Element createNamespaceElement() {
        try {
            String[][] _aasNameSpace = getAsArray();
            Document doc = XmlUtil.newDocument();

            Element ns = null;
            if (_aasNameSpace == null || _aasNameSpace.length == 0) {
                ns = doc.createElement("N_a_m_e_s_p_a_c_e_Node");
            }
            else {
                ns = doc.createElementNS(_aasNameSpace[0][1], "N_a_m_e_s_p_a_c_e_Node");
                // Add namespace prefixes
                for (int i = 0; i < _aasNameSpace.length; i++) {
                    if (_aasNameSpace[i][0] == null || _aasNameSpace[i][0].length() == 0) {
                        ns.setAttribute("xmlns", _aasNameSpace[i][1]);
                    } else {
                        ns.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + _aasNameSpace[i][0], _aasNameSpace[i][1]);
                    }
                }
            }

            return ns;
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }
    }
}
