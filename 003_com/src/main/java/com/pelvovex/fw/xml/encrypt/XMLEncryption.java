/*
 * Encrypts XML with a JCE block cipher and places the base64 cipher text in W3C EncryptedData
 * templates, either spliced into the caller's document or returned as a new document standing for
 * the whole one. The public encrypt overloads funnel into one worker. It checks the type,
 * algorithm, encoding and key, and selects nodes by XPath through NodeTreeUtil. It then serializes
 * each node, encrypts it with encryptWithJce and swaps the template in through ReplaceXMLDocument.
 * Element-name overloads first build an XPath that matches by local or qualified name, and the
 * name-array overload calls them once per name and counts misses. The instance keeps flags and the
 * cipher reference between calls, so calls on one object share that state.
 */
package com.pelvovex.fw.xml.encrypt;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.util.EncodeTools;
import com.pelvovex.fw.xml.util.NodeTreeException;
import com.pelvovex.fw.xml.util.NodeTreeUtil;
import com.pelvovex.fw.xml.xpath.NodeDetails;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Encrypts whole XML documents or selected nodes and replaces them with
 * W3C EncryptedData elements. The key itself is not written into the
 * encrypted document and must be kept outside of the encryption process.
 */
public class XMLEncryption {
      // encryption options 
 public final static int DOCUMENT = 1; // Encrypt whole document.
 public final static int ELEMENT = 2; // Encrypt element together with its content.
 public final static int CONTENT = 3; // Encrypt element content but not itself.
 /**
  * Encrypts the value of a single text node; the worker also switches ELEMENT to this template
  * type when the selected node is text.
  */
 public final static int CHARACTERDATA = 4;
 public final static int SUPER=5; // Encrypt an <EncryptedData> element.
  
  // Encryption algorithm for encryption key.
  private String encryptionAlgo;
  
  // Encoding algorithm for encrypted message.
  private String encodingAlgo;
  
  // template to get the cipher reference
  private String referenceStr = ""; // Points to remote key location.
  
    /** Encryption type. */
  private int iEncrytionType=DOCUMENT;
  
  /** flag to find out if is is a entire document encryption . */
  protected boolean blnEntireDocument = false;
  
  /**
   * Set to true by the whole-document and name-array entry points; neither resets it, so it stays
   * true for later calls on the same instance.
   */
  private boolean blnElmentsArrayFlag =false;
  
  // indicates type of namespaces to use
  //- true for customer style      false for normal style
  private boolean selfDescriptive = false;
  
  private static String PROVIDER_JCE = "com.sun.crypto.provider.SunJCE";
  
  /**
     * Sets the cipher reference. When it is not empty, the encryption template
     * refers to it instead of carrying the cipher value inline.
     */
    public void setCipherReference(String inputReferenceStr)
    {
      // A null or empty reference makes processForMultipleElements embed the base64 cipher text;
      // any other value makes it pass an empty cipher value plus this reference to the template.
      referenceStr = inputReferenceStr;
    }
    
    /**
     * Entry point for whole-document encryption. ELEMENT, CONTENT and
     * CHARACTERDATA types are rejected; SUPER requires an EncryptedData root.
     */
    public Document encrypt(Document xmlDocument, String algorithmStr, Key key, int iEncyptionType)
     throws InvalidKeyException, EncryptionException, ParserConfigurationException, NoSuchAlgorithmException,NoSuchPaddingException,
     IllegalBlockSizeException, SAXException, IOException, NothingToEncryptException, GException 
    {
        // Stays true until processForMultipleElements clears it, so a later call on this instance
        // can see it.
        blnEntireDocument=true;
        blnElmentsArrayFlag=true;
        // Only DOCUMENT and SUPER are meant for this entry; out-of-range numbers such as 0 or 6
        // pass this test and are rejected later by the worker with error 9920.
        if(iEncyptionType==ELEMENT || iEncyptionType==CONTENT || iEncyptionType==CHARACTERDATA)
        {
            throw new EncryptionException("Encryption type not supported through this method!");
        }
        else
        {
            if(xmlDocument==null)
            {
               throw new EncryptionException("Input document can not be null!");
            }
            if(xmlDocument.getDocumentElement()==null)
            {    
               throw new EncryptionException("Input document doesn't have root node!");
            }       
            if(iEncyptionType==SUPER)
            {
                // The root's local name is compared ignoring case; a DOM built without namespace
                // awareness reports a null local name, so SUPER fails here for it. The worker
                // later requires the exact name and the xmlenc namespace as well.
                if(!("EncryptedData".equalsIgnoreCase(xmlDocument.getDocumentElement().getLocalName())))
                {
                    throw new EncryptionException("Super encryption can be performed only on Encrypted document!");
                }
            }                
            // The XPath "/" selects the document node, which the worker maps to the root element,
            // so DOCUMENT encrypts the root and SUPER re-encrypts an EncryptedData root.
            return encrypt(xmlDocument, "/", algorithmStr, key, iEncyptionType, true);
        }
    }           
    
   /**
     * Encrypts the elements with the given name, using base64 encoding.
     */
    public Document encrypt(Document xmlDocument, String elementToEncryptStr, String algorithmStr, Key key, int iEncyptionType)
     throws InvalidKeyException, EncryptionException, ParserConfigurationException, NoSuchAlgorithmException,NoSuchPaddingException,
     IllegalBlockSizeException, SAXException, IOException, NothingToEncryptException, GException 
    {
        // Passing xpath false makes the name be wrapped into a name-matching XPath further down.
        return  encrypt(xmlDocument, elementToEncryptStr, algorithmStr, key, iEncyptionType, false);
    }
      
    /**
     * Encrypts the nodes selected by an element name or, when xpath is true,
     * by an XPath expression, using base64 encoding and the document element
     * as context node.
     */
    public Document encrypt(Document xmlDocument, String elementToEncryptStr, String algorithmStr, Key key, int iEncyptionType, boolean xpath)
     throws InvalidKeyException, EncryptionException, ParserConfigurationException, NoSuchAlgorithmException,NoSuchPaddingException,
     IllegalBlockSizeException, SAXException, IOException, NothingToEncryptException, GException 
    {
        Element contextNode=xmlDocument.getDocumentElement();
        // The encoding name is only checked to be non-empty and handed to the template;
        // encryptAndEncode base64-encodes the cipher bytes whatever name is given.
        return encrypt(xmlDocument, contextNode, elementToEncryptStr, algorithmStr, "base64", key, iEncyptionType, xpath);
    }
    
    /**
     * Encrypts the nodes selected by the first entry of the selector array.
     */
    public Document encrypt(Document xmlDocument, Element contextNode, String[] elementToEncryptStr, String encryptionAlgo, String encodingAlgo,  Key key, int iEncyptionType, boolean xpath)
     throws InvalidKeyException, EncryptionException, ParserConfigurationException, NoSuchAlgorithmException,NoSuchPaddingException,
     IllegalBlockSizeException, SAXException, IOException, NothingToEncryptException, GException 
    {
       // Entries after the first are ignored, and an empty array throws
       // ArrayIndexOutOfBoundsException here.
       return encrypt(xmlDocument,contextNode,elementToEncryptStr[0],encryptionAlgo, encodingAlgo,  key, iEncyptionType, xpath);
    }
    
    /**
     * Turns an element name into an XPath expression unless xpath is true,
     * then encrypts the selected nodes using the namespace definitions of the
     * context node.
     */
    public Document encrypt(Document xmlDocument, Element contextNode, String elementToEncryptStr, String encryptionAlgo, String encodingAlgo,  Key key, int iEncyptionType, boolean xpath)
     throws InvalidKeyException, EncryptionException, ParserConfigurationException, NoSuchAlgorithmException,NoSuchPaddingException,
     IllegalBlockSizeException, SAXException, IOException, NothingToEncryptException, GException 
    {
      if(!xpath)
      {
          // The empty-name check runs only for element names; an empty XPath goes to the selector
          // unchecked.
          if(elementToEncryptStr==null || elementToEncryptStr.trim().equals(""))
          {
              throw new NothingToEncryptException( "XMLEncryption.encrypt, node selector is ["+elementToEncryptStr+"]");
          }

          elementToEncryptStr="//*[local-name()='"+elementToEncryptStr+"' or name()='"+elementToEncryptStr+"']";
      }

      // Prefix bindings come from the given context node, while the selection below starts at the
      // document element; with a // expression the start point does not narrow the result.
      String[][] nsDef = ((NodeDetails.getNamespaceDefinitions(contextNode)));
      // Goes through the single-expression overloads to the worker with throwException true, so a
      // failed selection surfaces as error 9101.
      return encrypt(xmlDocument.getDocumentElement(), nsDef, elementToEncryptStr, encryptionAlgo, encodingAlgo, key, iEncyptionType);
    }
    
    /**
     * Encrypts each named element in turn. Fails with NothingToEncryptException
     * only if none of the names was found in the document.
     */
    public Document encrypt(Document xmlDocument, String[] elementToEncryptArr, String algorithmStr, Key key, int iEncyptionType)
        throws InvalidKeyException, EncryptionException, ParserConfigurationException, NoSuchAlgorithmException, NoSuchPaddingException,
        IllegalBlockSizeException, SAXException, IOException, NothingToEncryptException, GException {
      ParseXMLDocument parseXMLDocument= new ParseXMLDocument();
      Document multipleElementsDocument = xmlDocument;
      blnElmentsArrayFlag=true;
      if(xmlDocument==null) {
        throw new EncryptionException("Input document can not be null!");
      }
      // check if key is present or not
      if(key==null) {
        throw new EncryptionException("Input key can not be null!");
      }   
      // check for root element
      if(xmlDocument.getDocumentElement() == null) {    
        throw new EncryptionException("Input document doesn't have root node!");
      }

      // validate each element name
      for(int i=0; i<elementToEncryptArr.length; i++) {
          // For SUPER every name must equal EncryptedData ignoring case; the null test here lets a
          // null entry reach the null check below.
          if(iEncyptionType==SUPER) {
            if(elementToEncryptArr[i] != null && !elementToEncryptArr[i].equalsIgnoreCase("EncryptedData")) {
                throw new EncryptionException("Super encryption can be performed on encrypted data elements: element name "+ i + " is not a encrypted data element!");
            }
          }            
          if(elementToEncryptArr[i] == null || elementToEncryptArr[i].equals("")) {
            throw new EncryptionException("Element number:" + i + " is null!");
          }
          // check whether this contains the root node
          if(parseXMLDocument.isRootNode(xmlDocument, elementToEncryptArr)) {
            throw new EncryptionException( "Element to be encrypted contains rootNode, use entire document encryption method!");  
          }
      }
      if(parseXMLDocument.isRootNode(xmlDocument, elementToEncryptArr)) {
        throw new EncryptionException( "Elements array contains rootNode, use entire document encryption method!");  
      }
      
      if(iEncyptionType==SUPER) {
          for(int j=0; j< elementToEncryptArr.length; j++ ) {
              if(!elementToEncryptArr[j].equalsIgnoreCase("EncryptedData"))
              {
                  throw new EncryptionException("Super encryption can be performed only on encrypted data elements!");
              }
          }
      }
      // count tallies names that produced no encryption. Example: for three names where two fail
      // selection with 9101 and one is encrypted, count ends at 2 and the document is returned; if
      // all three fail, count equals the length and NothingToEncryptException is thrown.
      int count = 0;
      for (int k=0; k<elementToEncryptArr.length; k++){   
        try  {
          // Each result feeds the next call, so later names are looked up in the tree that already
          // holds EncryptedData from earlier names.
          multipleElementsDocument = encrypt(multipleElementsDocument, elementToEncryptArr[k], algorithmStr, key, iEncyptionType);    
        }
        catch (NothingToEncryptException ntee) {
          count++;
        }
        catch (EncryptionException eex) {
          // Only error 9101, the wrapped selection failure, counts as a miss; any other encryption
          // error ends the loop and propagates.
          if (eex.getErrorID() != 9101) throw eex;
          count++;
        }
      }
      // An empty array gives 0 == 0 and so throws; a name whose selection returns no nodes without
      // throwing is not counted and leaves the document as it was.
      if ( count == elementToEncryptArr.length)
        throw new NothingToEncryptException("No Elements occured in the document to encrypt");
      return multipleElementsDocument;
    } 

  // returns document with encryption from the input document

  private Document processForMultipleElements(Document multipleElementDocument,
                                              Key key,
                                              String toBeEncryptedStr,
                                              Node node,
                                              String encryptionAlgo,
                                              String encodingAlgo) throws
      InvalidKeyException, ParserConfigurationException, NoSuchAlgorithmException,
       NoSuchPaddingException, IllegalBlockSizeException, EncryptionException,
      SAXException, IOException {

    Document elementEncryptedDocument=null;
    Document elementEncryptedTemplate=null;
    ReplaceXMLDocument replaceXMLDocument = new ReplaceXMLDocument();
    // The text is trimmed first, so leading and trailing whitespace is not part of the cipher
    // text.
    byte encryptedBytes[] = encryptWithJce(toBeEncryptedStr.trim(), encryptionAlgo, key);
    String base64EncodedStr = EncodeTools.encode64(encryptedBytes, 0, encryptedBytes.length);


      // Place the encrypted text into an encrypted data template document.
      EncryptionTemplate encryptionTemplate = new EncryptionTemplate();
      // Null and empty both mean no reference.
      if(referenceStr!= null && !referenceStr.equals(""))
      {
           elementEncryptedTemplate = encryptionTemplate.createW3CTemplate(iEncrytionType, "", referenceStr, this,encryptionAlgo,encodingAlgo,"");
      }
      else {
          elementEncryptedTemplate = encryptionTemplate.createW3CTemplate(iEncrytionType,base64EncodedStr, referenceStr, this,encryptionAlgo,encodingAlgo,"");
      }
      // This code is to return element encrypted document when CONTENT type of encryption is requested.
      if(iEncrytionType==CONTENT)
      {
        // For CONTENT the bare template is returned and multipleElementDocument is not touched.
        return elementEncryptedTemplate;
      }
      // iEncrytionType starts as DOCUMENT, so with that initial value this branch returns the
      // template; it also clears the entire-document flag set by the whole-document entry point.
      if(iEncrytionType==DOCUMENT || blnEntireDocument)
       {
            blnEntireDocument=false;
            return elementEncryptedTemplate;
        }
        // Only other types reach the splice of the template into the given document at node.
        elementEncryptedDocument = replaceXMLDocument.replaceDocument(multipleElementDocument, elementEncryptedTemplate, node);
      return elementEncryptedDocument;
    }         
  
  public Document encrypt(Element contextNode, String xPath, String encryptionAlgo, String encodingAlgo, Key key, int encType)  throws EncryptionException
  {
     // Namespace definitions are taken from the owner document's root element, not from
     // contextNode.
     String[][] nsDef = NodeDetails.getNamespaceDefinitions(contextNode.getOwnerDocument().getDocumentElement());
        
      return encrypt(contextNode, nsDef, xPath, encryptionAlgo, encodingAlgo, key, encType);
  }
  
  public Document encrypt(Element contextNode, String[][] nsDef, String xPath,
                          String encryptionAlgo, String encodingAlgo, Key key,
                          int encType) throws EncryptionException
        {
            // Wraps the single expression into a one-element array for the array overload.
            return encrypt(contextNode, nsDef, new String[] {xPath}, encryptionAlgo, encodingAlgo, key, encType);
        }
  
  public Document encrypt(Element contextNode, String[] xPath, String encryptionAlgo, String encodingAlgo, Key key, int encType)  throws EncryptionException
  {
     String[][] nsDef = NodeDetails.getNamespaceDefinitions(contextNode.getOwnerDocument().getDocumentElement());
        
      return encrypt(contextNode, nsDef, xPath, encryptionAlgo, encodingAlgo, key, encType);
  }
  
  public Document encrypt(Element contextNode, String[][] nsDef, String[] xPath,
                          String encryptionAlgo, String encodingAlgo, Key key,
                          int encType) throws EncryptionException
        {
            // With throwException true, a failed XPath selection becomes EncryptionException 9101.
            return encrypt(contextNode, nsDef, xPath, encryptionAlgo, encodingAlgo, key, encType, true);
        }
        
        public Document encryptNoException(Element contextNode, String[] xPath, String encryptionAlgo, String encodingAlgo, Key key, int encType)  throws EncryptionException
  {
     String[][] nsDef = NodeDetails.getNamespaceDefinitions(contextNode.getOwnerDocument().getDocumentElement());
        
      return encryptNoException(contextNode, nsDef, xPath, encryptionAlgo, encodingAlgo, key, encType);
  }
  
  /**
   * Same path with throwException false, so a failed selection returns the document unchanged
   * rather than throwing; argument errors and encryption failures still throw.
   */
  public Document encryptNoException(Element contextNode, String[][] nsDef, String[] xPath,
                          String encryptionAlgo, String encodingAlgo, Key key,
                          int encType) throws EncryptionException
  {return encrypt(contextNode, nsDef, xPath, encryptionAlgo, encodingAlgo, key, encType, false);}
        
  /**
   * Encrypts every node selected by the XPath expressions according to encType.
   * When throwException is false, a failing XPath selection returns the
   * document unchanged instead of throwing.
   */
  public Document encrypt(Element contextNode, String[][] nsDef, String[] xPath,
                          String encryptionAlgo, String encodingAlgo, Key key,
                          int encType, boolean throwException) throws
      EncryptionException 
  {
    // Valid types are 1 through 5; for example 0 or 6 throws with error 9920 before any other
    // argument is checked.
    if ( (encType<=0)  || (encType>SUPER) ){
        throw new EncryptionException("XMLEncryption.encrypt, encryption type unknown. Passed ["+
                                      EncryptionTemplate.getEncryptionTypeDescr(encType)+"]", 9920L);
    }
    if (contextNode==null){
        throw new EncryptionException("XMLEncryption.encrypt, context node is null");
    }
    if ( (encryptionAlgo == null) || encryptionAlgo.equals("") ){
        throw new EncryptionException("XMLEncryption.encrypt, encryption algorithm unknown [" + encryptionAlgo
                                      + "]", 9916L);
    }
    if ( (encodingAlgo == null) || encodingAlgo.equals("") ){
        throw new EncryptionException("XMLEncryption.encrypt, encoding algorithm unknown [" + encodingAlgo
                                      + "]", 9917L);
    }
    if ( key==null ){
        throw new EncryptionException("XMLEncryption.encrypt, key is null", 9918L);
    }
    // A key that WeakKeyDetection flags for the named algorithm stops the call with 9919 before
    // any node is touched.
    if ( WeakKeyDetection.isWeakKey(encryptionAlgo, key) ){
        throw new EncryptionException("XMLEncryption.encrypt, key is weak or semi-weak", 9919L);
    }

    // This owner document is what ELEMENT, CONTENT, CHARACTERDATA and SUPER hand to
    // ReplaceXMLDocument and what gets returned; DOCUMENT swaps it for a newly built template
    // document.
    Document encryptedDocument = contextNode.getOwnerDocument();

    // get the various node set
    Vector nodes;
    // siftXPaths gathers the nodes of all expressions into one Vector, and the loop handles them
    // in that order.
    try {nodes = NodeTreeUtil.siftXPaths(contextNode, nsDef, xPath);}
    catch (NodeTreeException ntex){
        // Error 9101 is what the name-array method counts as a missing name.
        if (throwException)
            throw EncryptionException.packageEncryptionException(ntex, ntex.getMessage(), 9101L);
        else
            {
                if (contextNode.getNodeType()==Node.DOCUMENT_NODE)
                    return (Document) contextNode;
                else return contextNode.getOwnerDocument();
            }
    }
    for (int i=0; i<nodes.size(); i++){
      Node tempNode = (Node) nodes.elementAt(i);
      // A document node, such as the result of "/", is replaced by its root element so the root
      // checks below apply.
      if (tempNode.getNodeType()==Node.DOCUMENT_NODE)
       tempNode = ((Document)tempNode).getDocumentElement();

      // For example, "/" with ELEMENT, CONTENT or CHARACTERDATA fails here with 9113.
      if ( tempNode.getOwnerDocument().getDocumentElement().equals(tempNode) &&
          encType != DOCUMENT && encType != SUPER  ){
          throw new EncryptionException("XMLEncryption.encrypt, selected node is the root element. " +
                                        "Document encryption is required", 9113L);
      }

      // Nodes built without namespace awareness have a null local name, so the qualified node name
      // is used; a prefixed name like xenc:EncryptedData then does not equal EncryptedData here.
      String nodeName = tempNode.getLocalName();
      if (nodeName==null)
        nodeName = tempNode.getNodeName();
      // An existing EncryptedData can only be wrapped by SUPER; any other type fails with 9114.
      if ( nodeName.equals("EncryptedData") && encType != SUPER   ){
          throw new EncryptionException("XMLEncryption.encrypt, selected node is of " +
                                        "type EncryptedData. SUPER encryption is required", 9114L);
      }

      if (encType==DOCUMENT){
          // Every selected node must be the root; the first non-root node ends the call with 9110.
          if (!tempNode.getOwnerDocument().getDocumentElement().equals(tempNode))
            throw new EncryptionException("XMLEncryption.encrypt, none of the passed in XPath expressions " +
                                          "point to the root element. Document encryption is not possible", 9110L);
          // The whole root element, markup included, is serialized and encrypted; the new template
          // document becomes the return value, so the input tree is left as it was.
          String encodedStr = encryptAndEncode(tempNode, encryptionAlgo, encodingAlgo, key);
          encryptedDocument = EncryptionTemplate.createW3CTemplate(encType, true, encodedStr, null, encryptionAlgo, encodingAlgo, "KeyId");
      } else if (encType==ELEMENT){
          int nodeEncType = encType;
          // A text node is encrypted the same way, but its template is labelled with the
          // CHARACTERDATA type.
          if ( Node.TEXT_NODE==tempNode.getNodeType() )
            nodeEncType = CHARACTERDATA;
          String encodedStr = encryptAndEncode(tempNode, encryptionAlgo, encodingAlgo, key);
          Document tempEncDoc = EncryptionTemplate.createW3CTemplate(nodeEncType, false, encodedStr, null, encryptionAlgo, encodingAlgo, "KeyId");
          // The template's root element takes the selected node's place in the owner document.
          ReplaceXMLDocument.replaceNode(encryptedDocument, tempNode, tempEncDoc.getDocumentElement());
      } else if (encType==CONTENT){
          if ( Node.TEXT_NODE==tempNode.getNodeType() )
              throw new EncryptionException("XMLEncryption.encrypt, selected node is of " +
                                            "type TEXT. Cannot encrypt its CONTENT", 9111L);
          // Only the children are serialized, so the element and its attributes stay in clear text
          // and the EncryptedData becomes its content.
          String tempStr = NodeTreeUtil.allChildrenToStr(tempNode);
          String encodedStr = encryptAndEncode(tempStr, encryptionAlgo, encodingAlgo, key);
          Document tempEncDoc = EncryptionTemplate.createW3CTemplate(encType, false, encodedStr, null, encryptionAlgo, encodingAlgo, "keyId");
          ReplaceXMLDocument.replaceChildren(encryptedDocument, tempNode, tempEncDoc.getDocumentElement());
      } else if (encType==CHARACTERDATA){
          if ( Node.TEXT_NODE!=tempNode.getNodeType() )
              throw new EncryptionException("XMLEncryption.encrypt, selected node is not of " +
                                            "type TEXT. Cannot encrypt CHARACTERDATA", 9111L);
          // getNodeValue gives the raw text, so characters such as < are encrypted as plain
          // characters, not as escaped markup.
          String tempStr = tempNode.getNodeValue();
          String encodedStr = encryptAndEncode(tempStr, encryptionAlgo, encodingAlgo, key);
          Document tempEncDoc = EncryptionTemplate.createW3CTemplate(encType, false, encodedStr, null, encryptionAlgo, encodingAlgo, "keyId");
          ReplaceXMLDocument.replaceNode(encryptedDocument, tempNode, tempEncDoc.getDocumentElement());
      } else if (encType==SUPER ){
        // Unlike the name checks in the entry methods, this test is case-sensitive and also
        // requires the xmlenc namespace URI.
        if ( !"http://www.w3.org/2001/04/xmlenc#".equals(tempNode.getNamespaceURI())
            || !"EncryptedData".equals(tempNode.getLocalName()) )
            throw new EncryptionException("XMLEncryption.encrypt, selected node is " +
                                          "not an EncryptedData element. Cannot SUPER encrypt", 9112L);
        // The full EncryptedData element, with all its children, is serialized and encrypted
        // again.
        String tempStr = NodeTreeUtil.nodeToStr(tempNode);
        String encodedStr = encryptAndEncode(tempStr, encryptionAlgo, encodingAlgo, key);
        Document tempEncDoc =
            EncryptionTemplate.createW3CTemplate(encType, false, encodedStr, null, encryptionAlgo, encodingAlgo, "keyId");
        ReplaceXMLDocument.replaceNode(encryptedDocument, tempNode, tempEncDoc.getDocumentElement());
      }
    }

    return encryptedDocument;
  }
        
  private String encryptAndEncode(Node node, String encryptionAlgo, String encodingAlgo, Key key)
     throws EncryptionException
  {    
    try {
      // The node is serialized to a string first, then encrypted as UTF-8 bytes; any failure,
      // serialization included, is rewrapped with error 9100.
      byte encryptedBytes[] = encryptWithJce(NodeTreeUtil.nodeToStr(node), encryptionAlgo, key);
      return EncodeTools.encode64(encryptedBytes, 0, encryptedBytes.length);
    }
    catch (Exception ex) {
      throw EncryptionException.packageEncryptionException(ex, "XMLEncryption.encryptAndDecode, error", 9100L);
    }
  }
 
   /**
   * Encrypts the string and encodes the result in base64.
   *
   * @param toEncryptStr : the input string to be encrypted.
   * @param encryptionAlgo : the encryption algorithm to use.
   *
   * @return String : base64 encoded encrypted data
   */ 
  private String encryptAndEncode(String toEncryptStr, String encryptionAlgo, String encodingAlgo, Key key)
     throws EncryptionException {
    try {
      byte encryptedBytes[] = encryptWithJce(toEncryptStr, encryptionAlgo, key);
      // Example: 16 cipher bytes give 24 base64 characters, four for each started group of three
      // bytes.
      return EncodeTools.encode64(encryptedBytes, 0, encryptedBytes.length);
    }
    catch (Exception ex) {
      // Failures here are rewrapped with error ID 0, not the 9100 used by the node overload.
      throw EncryptionException.packageEncryptionException(ex, "XMLEncryption.encryptAndDecode, error", 0L);
    }
  }
  
	/** Encrypt using the encryption algorithm specified.
	 *
     * @param inputStr : the input string to be encrypted.
	 * @param algorithmStr : the encryption algorithm to use.
	 * @param key : the encryption key.
	 *
     * @return byte[] : encrypted byte equivalent of the input string
     */
  private byte[] encryptWithJce(String inputStr, String algorithmStr, Key key) throws EncryptionException
  {
    byte encDataBytes[] = null;
    try      	{
      // The transformation is the algorithm name plus ECB and PKCS5 padding, so "DESede" becomes
      // "DESede/ECB/PKCS5Padding". ECB takes no initialization vector, so only the key is needed
      // to decrypt, and the name must be one an installed provider knows.
      Cipher cipher = Cipher.getInstance(algorithmStr+"/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      // PKCS5 padding always adds at least one byte, up to a full block: with 8-byte blocks, 13
      // UTF-8 bytes become 16 bytes of cipher text and 16 bytes become 24. Non-ASCII characters
      // take more than one UTF-8 byte, for example é takes two.
      encDataBytes = cipher.doFinal(inputStr.getBytes("UTF-8"));
    }
    catch (Exception ex)      	{
      throw EncryptionException.packageEncryptionException(ex, "XMLEncryption.encryptWithJce", 9100L);
    }
    return encDataBytes;
  }

    /**
     * Returns the namespace-style flag; processForMultipleElements passes this object to
     * createW3CTemplate, which therefore has access to it.
     */
    public boolean getSelfDescriptive()
    {
        return selfDescriptive;
    }
    
    public void setSelfDescriptive(boolean selfDescriptive)
    {
        this.selfDescriptive = selfDescriptive;
    }
}
