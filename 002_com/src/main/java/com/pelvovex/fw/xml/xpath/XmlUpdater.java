/*
 * Makes sure a path of elements exists under a context element, then appends a child element or a
 * text node to the last step. returnLeaf finds the deepest existing ancestor of the path by
 * querying the XPath engine and stripping one step at a time. It then creates one new element for
 * each remaining step, each nested under the previous one. The four insert overloads differ only
 * in whether the caller supplies namespace mappings, with XPath.EMPTY_NAMESPACE passed otherwise,
 * and in whether they append an element or a text node.
 */
package com.pelvovex.fw.xml.xpath;

import com.pelvovex.fw.xml.util.NamespacePrefixMappings;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathFactory;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUpdater {


    /**
     * The leaf is cast to Element, so the path must end on an element rather than on an attribute
     * or text node.
     */
    public static void insert(Element contextNode, String xPath,NamespacePrefixMappings ns, Element nodeToInsert) throws DEXPathException {        
        Element leaf = (Element)returnLeaf(contextNode, xPath, ns);
        leaf.appendChild(nodeToInsert);
    }
    
    public static void insert(Element contextNode, String xPath,NamespacePrefixMappings ns, String nodeToInsertStr) throws DEXPathException {    
        Element leaf = (Element)returnLeaf(contextNode, xPath, ns);
        try{
            // The text node is created by the context element's document, which is the same
            // document the new path elements were created in.
            leaf.appendChild((contextNode.getOwnerDocument()).createTextNode(nodeToInsertStr));
        }catch(Exception ex){
            throw DEXPathException.packageDEXPathException(ex, "XmlUpdater.insert", 0);
        }
    }

    public static void insert(Element contextNode, String xPath, Element nodeToInsert) throws DEXPathException {
        Element leaf = (Element)returnLeaf(contextNode, xPath, XPath.EMPTY_NAMESPACE);
        leaf.appendChild(nodeToInsert);
    }
    
    public static void insert(Element contextNode, String xPath, String nodeToInsertStr) throws DEXPathException {    
        Element leaf = (Element)returnLeaf(contextNode, xPath, XPath.EMPTY_NAMESPACE);
        try{
            leaf.appendChild((contextNode.getOwnerDocument()).createTextNode(nodeToInsertStr));
        }catch(Exception ex){
            throw DEXPathException.packageDEXPathException(ex, "XmlUpdater.insert", 0);
        }
    }
    

    /**
     * Returns the node selected by the given path, creating the missing descendant elements.
     * @param contextNode
     * @param xPath
     * @throws DEXPathException
     */
    private static Node returnLeaf(Element contextNode, String xPath, NamespacePrefixMappings nsDef) throws DEXPathException{
        Node cursorNode; 
       
        try{
            XPath xpath = new XPathFactory(nsDef);
            String newXPath = xPath;
            Document doc;
            doc  = contextNode.getOwnerDocument();
            // Loop until we have found an ancestor that exists in the source document.
            boolean fromContext = false;

            // Each pass tries the current path and then shortens it by one step: for /root/a/b/c
            // where only /root/a exists, the checks are /root/a/b/c, then /root/a/b, then /root/a,
            // which is found.
            while(true){
                cursorNode = xpath.selectSingleNode(contextNode, newXPath);
                if (cursorNode!=null){
                    break;
                }else{
                    newXPath = XPathParser.getParentXPath(newXPath);
                    // For a relative path, reaching / means no step of it exists, so construction
                    // starts at contextNode itself; for example, x/y tries x/y, then x, then stops
                    // here.
                    if (!xPath.startsWith("/") && newXPath.equals("/")){
                        // A relative path with no existing step is built from the context element.
                        cursorNode = contextNode;
                        fromContext = true;
                        break;
                    }
                }
            }           
            // The added slash suits chunkUpXPath, which skips the first character; in the example
            // above, the remainder /b/c gives the tokens b and c.
            String descendantXPath = fromContext ? "/" + xPath : XPathParser.getRemainderXPath(xPath,newXPath);
            Vector xPathTokens = XPathParser.chunkUpXPath(descendantXPath);
            
            String nsUri = null;

            HashMap pathDefs = new HashMap();
            
            // loop through the remaining tokens in the xPath
            for (int i=0; i<xPathTokens.size(); i++){
            
                Element tempNode = null;

                // Reset for each token so that one step's URI never carries over to the next.
                nsUri = null;
                String token = (String)xPathTokens.elementAt(i);

                NodeDetails nodeDetails = new NodeDetails(token);

                    // Each remaining token creates one new element appended under the cursor,
                    // which then moves down to it so the next token nests inside.
                    if (nodeDetails.isNamespaced()){

                        // A prefix missing from nsDef aborts the build with a RuntimeException,
                        // which is wrapped below; any elements already appended stay in the
                        // document.
                        nsUri  = nsDef.getUriForPrefix(nodeDetails.getNsPrefix());
    
                        if (nsUri == null) 
                            throw new RuntimeException("The namespace prefix " + nodeDetails.getNsPrefix() + " cannot be resolved");

                        tempNode = doc.createElementNS(nsUri, nodeDetails.getNsPrefix()+":"+nodeDetails.getLocalName());
                        // The xmlns:prefix declaration is set in the standard xmlns namespace, so
                        // each created element declares its own prefix.
                        tempNode.setAttributeNS(XPathConstants.DEFAULT_NAMESPACE_XMLNS, "xmlns:"+nodeDetails.getNsPrefix(), nsUri);
                    }else{
                        tempNode = doc.createElement(nodeDetails.getName());
                    }
                    cursorNode.appendChild(tempNode);
                    cursorNode = tempNode;
                
            
            }  
            
            if (cursorNode == null) {
                throw new DEXPathException("XmlUpdater.returnLeaf, xpath expression [" + xPath + "] didn't select any nodes");
            } else if (cursorNode.getNodeType() == Node.DOCUMENT_NODE) {
                cursorNode = ((Document)cursorNode).getDocumentElement();
            }
            return cursorNode;
        }catch(Exception ex){
            // Every failure, including a DEXPathException from the steps above, is rewrapped by
            // packageDEXPathException.
            throw DEXPathException.packageDEXPathException(ex, "XPathUpdater.insert", 0);      
        }       
    }
    

}
