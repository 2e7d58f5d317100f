/*
 * Parses one XPath location step, as split out by XPathParser.chunkUpXPath, into a name, a local
 * name, a namespace URI or a prefix. It also offers static helpers that read the xmlns
 * declarations on an element and look up the URI for a prefix. The constructor fills the four
 * fields once, and the getters and isNamespaced only read them. XmlUpdater uses isNamespaced to
 * choose between creating a prefixed, namespaced element and a plain one.
 */
package com.pelvovex.fw.xml.xpath;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NodeDetails {

    /**
     * Function names searched for as plain substrings of the token; after each match, the text
     * between the next pair of single quotes is taken as its value.
     */
    String nsFuncName = "namespace-uri()";
    String lnFuncName = "local-name()";
    String nFuncName  = "name()";
    
    private String name      = null; 
    private String localName = null;
    private String nsUri     = null;
    private String nsPrefix  = null;
    
    public NodeDetails(String xPathToken) throws DEXPathException {
    
        try{
        
            // Null is rejected with a message naming the token; any other failure below, such as a
            // missing closing quote that makes substring fail, is rewrapped by the catch.
            if (xPathToken==null) throw new DEXPathException("XPathParser.NodeDetails.parseXPathToken [xPathToken=" + xPathToken + "]");  

            // Example: *[namespace-uri()='urn:x'] gives nsUri urn:x; the search for the opening
            // quote starts one character after the function name begins.
            int sIdx = xPathToken.indexOf(nsFuncName);
            if ( sIdx!=-1 ){ 
                sIdx      = xPathToken.indexOf('\'',sIdx+1);
                int eIdx  = xPathToken.indexOf('\'',sIdx+1);
                nsUri     = xPathToken.substring(sIdx+1, eIdx);    
            }
            sIdx = xPathToken.indexOf(lnFuncName);
            if ( sIdx!=-1 ){ 
                sIdx      = xPathToken.indexOf('\'',sIdx+1);
                int eIdx  = xPathToken.indexOf('\'',sIdx+1);
                localName = xPathToken.substring(sIdx+1, eIdx);    
            }
            // Because local-name() contains name(), a token such as *[local-name()='a'] matches
            // here too, so name is set to a as well as localName.
            sIdx = xPathToken.indexOf(nFuncName);
            if ( sIdx!=-1 ){ 
                sIdx      = xPathToken.indexOf('\'',sIdx+1);
                int eIdx  = xPathToken.indexOf('\'',sIdx+1);
                name      = xPathToken.substring(sIdx+1, eIdx);    
            }
            // A token is read as a plain name only when no name() value was found: p:item splits
            // at the first colon into nsPrefix p and localName item, while item becomes name.
            if (name==null){
                if ((sIdx = xPathToken.indexOf(':'))==-1){
                    name = xPathToken;
                }else{
                    nsPrefix = xPathToken.substring(0,sIdx);
                    localName   = xPathToken.substring(sIdx+1); 
                }
            }
       
        }catch(Exception ex){
            // Every failure, including the null check above, leaves as a DEXPathException with
            // error id 0.
            throw DEXPathException.packageDEXPathException(ex,  "XPathParser.NodeDetails.parseXPathToken", 0);  
        }
    }
    
    public String getLocalName() {
        return localName;
    }

    public String getName() {
        return name;
    }

    public String getNsPrefix() {
        return nsPrefix;
    }

    public String getNsUri() {
        return nsUri;
    }
    
    /**
     * True only when the constructor set nsPrefix, which happens only in the colon-split branch.
     */
    public boolean isNamespaced(){
        if (nsPrefix!=null) return true;
        return false;
    }

    /**
     * Get all Namespace definitions from a Node and ignore any namespace definitions that may
     * exist on a parent element.
     * @param contextNode
     * @return String[][] - each "row" has 2 elements the first is the namespace prefix or "" and the second element the NS URI
     */
    public static String[][] getNamespaceDefinitions(Element contextNode) {
        NamedNodeMap attrs = contextNode.getAttributes();
        // The capacity allows a prefix and a URI for each attribute; the list holds them
        // flattened, prefix first and then URI.
        ArrayList namespaceDefs = new ArrayList(attrs.getLength() * 2);
        
        for (int i=0; i < attrs.getLength(); i++) {
            Node attribute = attrs.item(i);
            
            String attrName = attribute.getNodeName();
            if (attrName.startsWith("xmlns:")) {
                String namespacePrefix = attrName.substring(6);
                String namespaceURI = attribute.getNodeValue();
                
                namespaceDefs.add(namespacePrefix);
                namespaceDefs.add(namespaceURI);
            } else if (attrName.equals("xmlns")) {
                String namespacePrefix = "";
                String namespaceURI = attribute.getNodeValue();
                
                namespaceDefs.add(namespacePrefix);
                namespaceDefs.add(namespaceURI);
            }
        }
        
        // Convert the array list into a 2-D array
        if (namespaceDefs.size() > 0) {
            // Pairs are folded back into rows in attribute-map order; for example, xmlns='u1' and
            // xmlns:a='u2' give the rows {"", u1} and {a, u2}.
            String[][] result = new String[namespaceDefs.size() / 2][2];
            Iterator iter = namespaceDefs.iterator();
            for (int i=0; i < result.length; i++) {
                result[i][0] = (String)iter.next();
                result[i][1] = (String)iter.next();
            }
            return result;
        } else {
            // An element with no declarations yields a zero-row array, not null.
            return new String[0][2];
        }
    }
    
    /**
     * From a 2 dimensional array of all the namespace definitions applicable to a particular 
     * element containing a namespace prefix and return the corresponding namespace uri.
     * @param nsDef
     * @param nsPrefix
     * @return the namespace uri, or "" if none is found
     */
    public static String getNSUri(String [][] nsDef, String nsPrefix){
        String nsUri = "";
        if ((nsDef != null) && (nsPrefix != null)){
            int i=0;
            // Rows are scanned in order and the scan stops at the first match with a non-empty
            // URI; a matching row whose URI is empty does not stop it. No match, a null table or a
            // null prefix all return an empty string.
            while((i<nsDef.length)&&(nsUri.equals(""))){
                if (nsPrefix.equals(nsDef[i][0]))nsUri=nsDef[i][1];
                i++;
            }
            return nsUri;
        }else{
            return nsUri;
        }
    }

}
