package com.pelvovex.fw.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class is used to support the resolution of
 * namespace prefixes to namespace URIs (and vice versa).
 * 
 */
public class NSContext {
  // Private list containing the NS definitions for a given XML document.
  private ArrayList nsDefinitions = null;
  
  // The default namespace URI (xmlns=xxx) has a special status
  // so it is treated separately.
  private String defaultNamespaceURI = null;
  
  /**
   * Use this constructor if you want to programatically build a list
   * of namespace prefix -> namespace URI mappings, without requiring
   * that these mappings be defined in a particular XML document.
   */
  public NSContext(){
    // Starts empty. Entries come only from buildNamespacesForNode or addNamespaceDefinition.
    nsDefinitions = new ArrayList();
  }
  
  /**
   * Look through the document that this node belongs to and build
   * a list of namespace prefix -> namespace URI mappings in scope 
   * for this element node.
   *  
   * @param _elementNode
   */
  public void buildNamespacesForNode(Node _elementNode){
    
    // Walks from the node up through its ancestors and stops at the first non-element, normally
    // the Document. Entries are appended nearest-first, and every lookup returns the first match,
    // so an inner redeclaration of a prefix hides the outer one. Calling this again appends more
    // entries behind the existing ones.
    while(_elementNode != null && _elementNode.getNodeType() == Node.ELEMENT_NODE){
      
      // Each element node has zero or more attributes.
      NamedNodeMap attributes = _elementNode.getAttributes();
      
      Node attribute = null;
      // Only the first xmlns met is kept, which is the nearest one. xmlns="" is stored as an empty
      // string, not null.
      for( int i = 0; attributes != null && i < attributes.getLength(); i++){
        attribute = attributes.item(i);
        
        // Default namespace prefix in scope.
        if( attribute.getPrefix() == null && attribute.getNodeName().equals("xmlns") && (this.defaultNamespaceURI == null)){
          // Default namespace will be in scope.
          this.defaultNamespaceURI = attribute.getNodeValue(); 
        }
        
        // For attribute nodes that declare namespaces, node name begins
        // with xmlns and prefix is xmlns.
        if( attribute.getPrefix() != null && attribute.getPrefix().equals("xmlns") ){
          // Now store the namespace prefix - namespace URI mapping for this attribute + the node value.
          String nsPrefix = attribute.getLocalName();
          // Needs namespace-aware nodes. Attributes made with setAttribute have no prefix and are
          // skipped.
          NamespaceDefinition nsDefinition = new NamespaceDefinition(
            nsPrefix, attribute.getNodeValue(), _elementNode);
          
          this.nsDefinitions.add(nsDefinition);   
        }
      } // end of for attributes
  
      // Move up to its parent node.
      _elementNode = _elementNode.getParentNode();  
    } // end of while element nodes.
  }
  
  /**
   * Add a namespace URI / namespace prefix mapping.
   * @param nsPrefix The namspace prefix.
   * @param nsUri The namespace URI.
   * @param namespaceOwnerNode The node whose scope will be bound to this nsPrefix.
   */  
  public void addNamespaceDefinition(String nsPrefix, String nsUri, Node namespaceOwnerNode){
    // Appended last, so it does not override a prefix that is already in the list.
    // namespaceOwnerNode may be null.
    NamespaceDefinition nsDefinition = new NamespaceDefinition(nsPrefix, nsUri, namespaceOwnerNode);
    nsDefinitions.add(nsDefinition);
  }  
  
  /**
   * @param nsUri The namespace URI.
   * @return true if the given namespace URI is in scope.
   */
  public boolean isNamespaceURIDefined(String nsUri){
    String nsPrefix = this.getPrefixForNamespaceURI(nsUri);
    return nsPrefix != null;
  }
      
  /**
   * @param nsPrefix The namespace prefix
   * @return true if the namespace prefix is in scope.
   */
  public boolean isNamespacePrefixDefined(String nsPrefix){
    return this.getNamespaceUriForNsPrefix(nsPrefix) != null; 
       
  }
 
  /**
   * Returns the namespace URI for a given namespace prefix.
   * If no namespace URI in scope has been defined with the given
   * namespace prefix, this method will return null.
   * 
   * @param nsPrefix The prefix to look up the namespace URI for in the current scope.
   * @return The namespace URI for a namespace in scope, null if the namespace is undefined.
   */
  public String getNamespaceUriForNsPrefix(String nsPrefix){
    // A null prefix finds nothing; use getDefaultNamespaceURI for the default namespace.
    if( nsPrefix == null){
      return null;
    }
    
    NamespaceDefinition nsDefinition = null;
    for( int i = 0; i < this.nsDefinitions.size(); i++){
      nsDefinition =  (NamespaceDefinition)this.nsDefinitions.get(i);
      if( nsPrefix.equals( nsDefinition.getNsPrefix() ) ){
        // Return Namespace URI
        return nsDefinition.getNamespaceUri();
      }
    } // end of for each namespace definition
    
    return null;
  }
  
  /**
   * @param nsUri The namespace URI to look up the namespace prefix for. 
   * @return The namespace prefix for the given URI that is defined in scope, null otherwise.
   */
  public String getPrefixForNamespaceURI(String nsUri){
    
    // If several prefixes bind this URI, the nearest declaration wins, even when that prefix is
    // redeclared closer to the node.
    if(nsUri == null){
      return null;
    }
    
    NamespaceDefinition nsDefinition = null;
    for( int i = 0; i < this.nsDefinitions.size(); i++){
      nsDefinition =  (NamespaceDefinition)this.nsDefinitions.get(i);
      if( nsUri.equals( nsDefinition.getNamespaceUri() ) ){
        // Return namespace prefix
        return nsDefinition.getNsPrefix();
      }
    } // end of for each namespace definition
    
    return null;
  }
  
  /**
   * @return An array listing each namespace prefix that is in scope.
   */
  public String[] getNamespacePrefixesInScope(){
    // The set drops the duplicates left by shadowed redeclarations. The array order is
    // unspecified.
    Set prefixesInScope = new HashSet();
    
    NamespaceDefinition nsDefinition = null;
    for( int i = 0; i < this.nsDefinitions.size(); i++){
      nsDefinition =  (NamespaceDefinition)this.nsDefinitions.get(i);
      // Collect namespace prefix
      prefixesInScope.add( nsDefinition.getNsPrefix() );
    } // end of for each namespace definition  
    
    return (String[])prefixesInScope.toArray( new String[ prefixesInScope.size()]);    
  }
  
  
  /**
   * @param nsUri The namespace URI to search for a defining node.
   * @return The node that defines the namsepace for this URI.
   */
  public Node getNodeWithNSUriDefinition(String nsUri){
    // Returns the element that declared the first matching entry, or whatever node was given to
    // addNamespaceDefinition.
    if( nsUri == null ){
      return null;
    }
    
    NamespaceDefinition nsDefinition = null;
    for( int i = 0; i < this.nsDefinitions.size(); i++){
      nsDefinition =  (NamespaceDefinition)this.nsDefinitions.get(i);
      if( nsUri.equals( nsDefinition.getNamespaceUri() ) ){

        // Return the owner node for this namespace URI. 
        return nsDefinition.getNamespaceOwnerNode();
      } // end if
    } // end for
    
    // Nothing, therefore null.
    return null;
  }
  
  
  
  /**
   * Determines if the given namespace prefix, namespace URI binding is in scope
   * for the current node and its ancestors.
   * @param nsPrefix
   * @param nsUri
   * @return true if the namespace is in scope.
   */
  public boolean isNamespacePrefixToUriMappingInScope(String nsPrefix, String nsUri){
    // nsUri must not be null. An unknown prefix gives false.
    return nsUri.equals( this.getNamespaceUriForNsPrefix( nsPrefix ));
  }
  
  /**
   * Return the default namespace for the current context.
   * @return The namespace URI defined with no namespace prefix.
   */
  public String getDefaultNamespaceURI(){
    // Null until buildNamespacesForNode finds an xmlns on the node or one of its ancestors.
    return this.defaultNamespaceURI; 
  }
  
  /**
   * Private helper class to store each definition of a namespace mapping.
   */
  private class NamespaceDefinition{
    private String nsPrefix = null;
    private String nsUri = null;
    
    private Node namespaceOwnerNode = null;
    
    
    /**
     * Create a new NS definition.
     * @param nsPrefix
     * @param nsUri
     * @param namespaceOwnerNode
     */
    public NamespaceDefinition(String nsPrefix, String nsUri, Node namespaceOwnerNode){
      this.nsPrefix = nsPrefix;
      this.nsUri = nsUri;
      
      this.namespaceOwnerNode = namespaceOwnerNode;
    }
    
    public Node getNamespaceOwnerNode(){
      return this.namespaceOwnerNode;
    }
    public String getNsPrefix() {
      return nsPrefix;
    }
    public String getNamespaceUri() {
      return nsUri;
    }
  }
  
  /* *****************
   * Public helper methods.
   ********************/
  
  /**
   * Ensure that all namespaces in scope are declared on 
   * the given node.
   * 
   * @param elementNode
   */
  public static void updateNodeWithAllNamespacePrefixesInScope(Element elementNode){
    
      // Copies every in-scope binding onto the element itself, so the element keeps its bindings
      // without its ancestors.
      NSContext nsCtx = new NSContext();
      // Set up the namespace context with all namespaces
      // defined in scope on and above this node.
      nsCtx.buildNamespacesForNode( elementNode );      

      String defaultNamespaceUri = nsCtx.getDefaultNamespaceURI();
      String[] nsPrefixes = nsCtx.getNamespacePrefixesInScope();

      if( defaultNamespaceUri != null && elementNode.getAttribute("xmlns") != null){
        // Set the default namespace on the element.
        elementNode.setAttribute("xmlns",  defaultNamespaceUri ); 
      }
      
      if( nsPrefixes != null ){
        
        for(int j = 0; j < nsPrefixes.length; j++ ){
          
          String nsPrefix = nsPrefixes[j];
          
          // Find the namespace definition. 
          // If it already exists, then do nothing.
          NamedNodeMap attributes = elementNode.getAttributes();          
          Node attribute = null;
          boolean prefixFound = false;
          for( int i = 0; attributes != null && i < attributes.getLength(); i++){
            attribute = attributes.item(i);
            // A declaration already on the element is its own innermost binding, so it is left as
            // is.
            if( attribute.getPrefix() != null && attribute.getPrefix().equals("xmlns") && nsPrefix.equals(attribute.getLocalName()) ){
              prefixFound = true;
            }
          }
          // The value written is the innermost binding for the prefix.
          if(!prefixFound){          
            // Create the attribute on the element that bears the prefix:uri pair.            
            elementNode.setAttributeNS( DeXmlConstants.NAMESPACE_URI_XMLNS, "xmlns:"+nsPrefix,  nsCtx.getNamespaceUriForNsPrefix(nsPrefix) );
          }
          
        }
      }
  }
  
  /********************
   * Main
   ********************/
  public static void main( String[] args ){
    // Sample run: element2 redeclares ns1, and element3 sits below both.
    try{
    Document doc = XmlUtil.newDocument();
    org.w3c.dom.Element documentElement = doc.createElementNS("namespace1", "ns1:element1");
    documentElement.setAttribute("xmlns:ns1", "namespace1"); // Namespace declared but not used.
    documentElement.setAttribute("xmlns:ns11", "namespace1.1"); // Declared but not used.
    
    Element element2 = doc.createElement("element2");
    element2.setAttribute("xmlns:ns21", "namespace2.1");
    element2.setAttribute("xmlns:ns1", "namespace2"); // Same prefix as declared on an ancestor but with a different value.
    element2.setAttribute("xmlns", "namspace2"); // Default namespace is declared.
    
    Element element3 = doc.createElement("element3");
    element3.setAttribute("xmlns:ns31", "namespace3.1");
    

    
    doc.appendChild( documentElement );
    documentElement.appendChild( element2 );
    element2.appendChild( element3 );

    String xmlDocStr = XmlUtil.toString( doc ); // Go from document to string.    
    // Elements built with setAttribute carry no namespace-aware declarations. Rebuilding the tree
    // from its text gives buildNamespacesForNode prefixed xmlns attributes to read.
    doc = XmlUtil.parseDocument( xmlDocStr ); // Bounce back to String then to document.

    // Assumes the re-parsed tree has no text nodes between the elements. Otherwise this lands on a
    // non-element and the cast fails.
    element3 = (Element)doc.getFirstChild().getFirstChild().getFirstChild();
    
    NSContext nsCtx = new NSContext();
    nsCtx.buildNamespacesForNode( element3);

    System.out.println("Is namespace defined for ns1: " + nsCtx.isNamespacePrefixDefined("ns1") );
    System.out.println("Is namespace defined for ns2: " + nsCtx.isNamespacePrefixDefined("ns2") );
    // Only ns31 is declared, never ns3, so this prints false.
    System.out.println("Is namespace defined for ns3: " + nsCtx.isNamespacePrefixDefined("ns3") );
    
    System.out.println("Is namespaceURI defined for ns1: " + nsCtx.isNamespaceURIDefined("namespace1") );
    System.out.println("Is namespaceURI defined for ns2: " + nsCtx.isNamespaceURIDefined("namespace2") );
    System.out.println("Is namespaceURI defined for ns3: " + nsCtx.isNamespaceURIDefined("namespace3") );
    
    System.out.println("Default namespace: " + nsCtx.getDefaultNamespaceURI() );
    
    // The walk from element3 meets element2's ns1 before the root's, so this gives "namespace2".
    System.out.println("Namespace URI for ns1: " + nsCtx.getNamespaceUriForNsPrefix("ns1") );
    System.out.println("Namespace URI for ns2: " + nsCtx.getNamespaceUriForNsPrefix("ns2") );
    System.out.println("Namespace URI for ns3: " + nsCtx.getNamespaceUriForNsPrefix("ns3") );

    // Still "ns1". The root's entry stays in the list even though ns1 is rebound below it.
    System.out.println("Namespace Prefix for namespace1: " + nsCtx.getPrefixForNamespaceURI("namespace1") );
    System.out.println("Namespace Prefix for namespace2: " + nsCtx.getPrefixForNamespaceURI("namespace2") );
    System.out.println("Namespace Prefix for namespace3: " + nsCtx.getPrefixForNamespaceURI("namespace3") );

    // ns3 is unbound, so the lookup is null and this prints false.
    System.out.println("IsNSUriPrefixMapping in scope: " + nsCtx.isNamespacePrefixToUriMappingInScope("ns3", "namespace3"));
    
    String[] prefixes = nsCtx.getNamespacePrefixesInScope();
    System.out.println( Arrays.toString( prefixes ) );
    
    }catch(Throwable t){
      t.printStackTrace();
    }
  }
}
