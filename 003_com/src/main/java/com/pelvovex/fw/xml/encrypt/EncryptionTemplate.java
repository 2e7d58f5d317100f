package com.pelvovex.fw.xml.encrypt;

import com.pelvovex.fw.xml.util.DOMBuilderPool;
import com.pelvovex.fw.xml.util.impl.DOMBuilderPoolImpl;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Class that is used to produce a Template for xml encryption in the form as it
 * appears in the w3c drafts.
 *
 */
class EncryptionTemplate {


	/**
	 * This is the MimeType value used for type 1, and for type 5 when the whole document is
	 * encrypted.
	 */
	private String docType = EncryptionConstants.DOCUMENT_TYPE;

	/**
	 * Creates a basic cipher template in the form as it appears in the W3C drafts
	 *
	 * @param iEncyptionType - the encryption type (1 document, 2 element,
	 *                         3 contents, 4 content, 5 super)
	 * @param cipherStr      - the encrypted form of the source; when empty a
	 *                         CipherReference is created instead
	 * @param cipherURIStr   - where the cipher text can be found, used for the
	 *                         CipherReference element
	 * @param xmlEncryption  - tells whether the entire document is encrypted
	 * @param encryptionAlgo - the type of encryption algorithm used
	 * @param encodingAlgo   - the type of encoding for the cipher text
	 * @param keyId          - an "identifier/pseudonym" used to refer to the key
	 * @return the template document
	 * @throws EncryptionException if no document could be created
	 */
	 Document createW3CTemplate ( int iEncyptionType,
									String cipherStr,
									String cipherURIStr, 
									XMLEncryption xmlEncryption,
									String encryptionAlgo,
									String encodingAlgo,
									String keyId)
										throws EncryptionException
	{
		   Document templateDocument = null;
		   DOMBuilderPool pool	=	null;
		   DocumentBuilder documentBuilder	=	null;
		   
		   // The builder is borrowed only to create an empty document. The document is still used
		   // after the builder goes back to the pool in finally.
		   try
			  {
				  pool = DOMBuilderPoolImpl.getInstance();	  	
				  documentBuilder = pool.borrowObject();
				  
				  templateDocument = documentBuilder.newDocument(   );
					  
				  
			  }
			  catch (Exception ex)
		   {
				// The error id 9100 is the same one the static overload uses.
				throw EncryptionException.packageEncryptionException(ex, "EncryptionTemplate.createW3CTenplate", 9100L);
			} finally {
				// A null builder means getInstance or borrowObject failed, so there is nothing to
				// return to the pool.
				if (documentBuilder != null) {
					 try
					 {
						 pool.returnObject(documentBuilder);						   
					 }
					 catch (Exception ignoreEx)
					 {
				 }
			 }
			}
		  // The root of the template is xenc:EncryptedData in the XML Encryption namespace.
		  Element encryptedDataElement = templateDocument.createElementNS( EncryptionConstants.ENCRYPTION_NAMESPACE_URI, EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ELEMENT_ENCRYPTED_DATA);
		  // The xmlns:xenc declaration is set explicitly so the prefix is declared in the
		  // serialized output. The same call in each branch below rewrites the same attribute with
		  // the same value. For a type outside 1 to 5, this declaration is the only attribute set.
		  encryptedDataElement.setAttributeNS(EncryptionConstants.DEFAULT_NAMESPACE_XMLNS, "xmlns:" + EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX, EncryptionConstants.ENCRYPTION_NAMESPACE_URI);
		  
		  //Set the encryption type attribute on ED node
		  if (iEncyptionType == XMLEncryption.DOCUMENT) {
			  encryptedDataElement.setAttributeNS(EncryptionConstants.DEFAULT_NAMESPACE_XMLNS, "xmlns:" + EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX, EncryptionConstants.ENCRYPTION_NAMESPACE_URI);

			  // This MimeType attribute has no prefix in its qualified name.
			  encryptedDataElement.setAttributeNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, EncryptionConstants.ATTRIBUTE_MIMETYPE, docType);
		  }
		  else if (iEncyptionType == XMLEncryption.ELEMENT) 
		  {
			  encryptedDataElement.setAttributeNS(EncryptionConstants.DEFAULT_NAMESPACE_XMLNS, "xmlns:" + EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX, EncryptionConstants.ENCRYPTION_NAMESPACE_URI);

			  encryptedDataElement.setAttributeNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, 
				  									EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ATTRIBUTE_TYPE, 
				  									EncryptionConstants.ENCRYPTION_NAMESPACE_URI + EncryptionConstants.ENCRYPTION_TYPE_ELEMENT);  //Type=http://www.w3.org/2001/04/xmlenc#Element
		  }
		  else if (iEncyptionType == XMLEncryption.CONTENT)
		  {
			  encryptedDataElement.setAttributeNS(EncryptionConstants.DEFAULT_NAMESPACE_XMLNS, "xmlns:" + EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX, EncryptionConstants.ENCRYPTION_NAMESPACE_URI);

			  encryptedDataElement.setAttributeNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, 
					  								EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ATTRIBUTE_TYPE, 
					  								EncryptionConstants.ENCRYPTION_NAMESPACE_URI + EncryptionConstants.ENCRYPTION_TYPE_CONTENTS);
		  }
		  else if (iEncyptionType == XMLEncryption.CHARACTERDATA) 
		  {
			  encryptedDataElement.setAttributeNS(EncryptionConstants.DEFAULT_NAMESPACE_XMLNS, "xmlns:" + EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX, EncryptionConstants.ENCRYPTION_NAMESPACE_URI);
			  // The resulting value is the namespace URI plus Content.
			  encryptedDataElement.setAttributeNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, 
					  								EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ATTRIBUTE_TYPE, 
					  								EncryptionConstants.ENCRYPTION_NAMESPACE_URI + EncryptionConstants.ENCRYPTION_TYPE_CONTENT); 
		  }
		  else if (iEncyptionType == XMLEncryption.SUPER)
		  {
		      encryptedDataElement.setAttributeNS(EncryptionConstants.DEFAULT_NAMESPACE_XMLNS, "xmlns:" + EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX, EncryptionConstants.ENCRYPTION_NAMESPACE_URI);
			  // Type 5 always carries the fixed Id ED2.
			  encryptedDataElement.setAttributeNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, 
					  								EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ATTRIBUTE_ID, 
					  								EncryptionConstants.ENCRYPTION_TYPE_ED2); 
			  // xmlEncryption is read only here, so it must be non-null for type 5 and may be null
			  // for the other types.
			  if( !xmlEncryption.blnEntireDocument ) //Not the entire document
			  {
				  encryptedDataElement.setAttributeNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, 
						  								EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ATTRIBUTE_TYPE, 
						  								EncryptionConstants.ENCRYPTION_NAMESPACE_URI + EncryptionConstants.ENCRYPTION_TYPE_ELEMENT);
			  }
			  else
			  {
				  encryptedDataElement.setAttributeNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, 
						  								EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ATTRIBUTE_MIMETYPE, 
						  								docType);
			  }  
		  }

	      
		  //Create the CipherData element
	      Element cipherDataElement = templateDocument.createElementNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ELEMENT_CIPHER_DATA);	    	  
	      encryptedDataElement.appendChild(cipherDataElement);

	      // A null or empty cipher text selects a CipherReference instead of a CipherValue. Only
	      // in that case is cipherURIStr used.
	      if (cipherStr != null && !cipherStr.equals(""))  //the cipher text is given inline
	      {
	    	  //Accessing ciphervalue elements
	          Element cipherValueElement = templateDocument.createElementNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ELEMENT_CIPHER_VALUE);
	          cipherDataElement.appendChild(cipherValueElement);
	          Text cipherValueText = templateDocument.createTextNode(cipherStr);
	          cipherValueElement.appendChild(cipherValueText);                                                     
	      }
	      else //refer to the cipher text by URI
	      {
	    	  Element cipherReferenceElement = templateDocument.createElementNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ELEMENT_CIPHER_REFERENCE);
	    	  // The prefix set here is the same one already in the qualified name.
	    	  cipherReferenceElement.setPrefix(EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX);
	          cipherReferenceElement.setAttributeNS(EncryptionConstants.ENCRYPTION_NAMESPACE_URI, EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":" + EncryptionConstants.ATTRIBUTE_URI, cipherURIStr);//set the URI
	           
	          cipherDataElement.appendChild(cipherReferenceElement);
	      }
	      // EncryptedData becomes the document element only after its children are attached.
	      templateDocument.appendChild(encryptedDataElement);
	      
	      return  templateDocument;
		  
	}


  /**
	 * Creates a basic cipher template in the form as it appears in the W3C
	 * drafts
	 * 
	 * @param encType -
	 *            the encryption type (1 document, 2 element, 3 contents,
	 *            4 content, 5 super)
	 * @param rootEncryption -
	 *            whether the root of the document is encrypted
	 * @param cipherStr -
	 *            The encrypted form of the source; when empty a
	 *            CipherReference is created instead
	 * @param cipherURIStr -
	 *            where the cipher text can be found, used for the
	 *            CipherReference element
	 * @param encryptionAlgo -
	 *            The type of encryption algorithm used
	 * @param encodingAlgo -
	 *            The type of encoding for the cipher text
	 * @param keyId -
	 *            an "identifier/pseudonym" used to refer to the key used for
	 *            encrypting the data
	 * @return A DOM Document Object with an element designed to contain
	 *         encrypted data
	 * @exception EncryptionException
	 *                will be thrown if any error occurs while generating the
	 *                document
	 */
	public static Document createW3CTemplate(int encType,
			boolean rootEncryption, String cipherStr, String cipherURIStr,
			String encryptionAlgo, String encodingAlgo, String keyId)
			throws EncryptionException {

		Document templateDocument = null;
		DOMBuilderPool pool = null;
		DocumentBuilder documentBuilder = null;

		// Unlike the instance method, all DOM work is inside this try. Any DOM failure is
		// therefore also wrapped as error 9100.
		try {
			pool = DOMBuilderPoolImpl.getInstance();
			documentBuilder = pool.borrowObject();
			templateDocument = documentBuilder.newDocument();

			Element encryptedDataElement = templateDocument.createElementNS(
					EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
					EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":"
							+ EncryptionConstants.ELEMENT_ENCRYPTED_DATA);

			// This declares xmlns:xenc, and each branch below sets the same declaration again. For
			// a type outside 1 to 5, no other attribute is added.
			encryptedDataElement.setAttributeNS(
					EncryptionConstants.DEFAULT_NAMESPACE_XMLNS,
					EncryptionConstants.XML_NS_DECLARATION
							+ EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX,
					EncryptionConstants.ENCRYPTION_NAMESPACE_URI);

			// Set the encryption type attribute on ED node
			if (encType == XMLEncryption.DOCUMENT) 
			{

				encryptedDataElement
						.setAttributeNS(
								EncryptionConstants.DEFAULT_NAMESPACE_XMLNS,
								EncryptionConstants.XML_NS_DECLARATION
										+ EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX,
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI);

				encryptedDataElement.setAttributeNS(
						EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
						EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX
								+ ":"
								+ EncryptionConstants.ATTRIBUTE_MIMETYPE, "text/xml");
				
			}
			else if (encType == XMLEncryption.ELEMENT)
			{
				encryptedDataElement
						.setAttributeNS(
								EncryptionConstants.DEFAULT_NAMESPACE_XMLNS,
								EncryptionConstants.XML_NS_DECLARATION
										+ EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX,
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI);

				encryptedDataElement
						.setAttributeNS(
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
								EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX
										+ ":"
										+ EncryptionConstants.ATTRIBUTE_TYPE,
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI
										+ EncryptionConstants.ENCRYPTION_TYPE_ELEMENT);
				
			}
			else if (encType == XMLEncryption.CONTENT) 
			{
				encryptedDataElement
						.setAttributeNS(
								EncryptionConstants.DEFAULT_NAMESPACE_XMLNS,
								EncryptionConstants.XML_NS_DECLARATION
										+ EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX,
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI);

				encryptedDataElement
						.setAttributeNS(
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
								EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX
										+ ":"
										+ EncryptionConstants.ATTRIBUTE_TYPE,
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI
										+ EncryptionConstants.ENCRYPTION_TYPE_CONTENTS);

			}
			else if (encType == XMLEncryption.CHARACTERDATA)
			{
				encryptedDataElement
						.setAttributeNS(
								EncryptionConstants.DEFAULT_NAMESPACE_XMLNS,
								EncryptionConstants.XML_NS_DECLARATION
										+ EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX,
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI);

				encryptedDataElement
						.setAttributeNS(
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
								EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX
										+ ":"
										+ EncryptionConstants.ATTRIBUTE_TYPE,
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI
										+ EncryptionConstants.ENCRYPTION_TYPE_CONTENT);

			}
			else if (encType == XMLEncryption.SUPER)
			{
				encryptedDataElement
						.setAttributeNS(
								EncryptionConstants.DEFAULT_NAMESPACE_XMLNS,
								EncryptionConstants.XML_NS_DECLARATION
										+ EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX,
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI);

				// Type 5 always carries the fixed Id ED2. Its second attribute depends on
				// rootEncryption.
				encryptedDataElement
						.setAttributeNS(
								EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
								EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX
										+ ":"
										+ EncryptionConstants.ATTRIBUTE_ID,
								EncryptionConstants.ENCRYPTION_TYPE_ED2);
				// When the root is encrypted, MimeType text/xml is written in place of a Type
				// attribute.
				if (rootEncryption) {
					encryptedDataElement.setAttributeNS(
							EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
							EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX
									+ ":"
									+ EncryptionConstants.ATTRIBUTE_MIMETYPE,
							"text/xml");
				} 
				else 
				{
					encryptedDataElement
							.setAttributeNS(
									EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
									EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX
											+ ":"
											+ EncryptionConstants.ATTRIBUTE_TYPE,
									EncryptionConstants.ENCRYPTION_NAMESPACE_URI
											+ EncryptionConstants.ENCRYPTION_TYPE_ELEMENT);
				}
			}

			// Create the CipherData element
			Element cipherDataElement = templateDocument.createElementNS(
					EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
					EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":"
							+ EncryptionConstants.ELEMENT_CIPHER_DATA);

			encryptedDataElement.appendChild(cipherDataElement);

			// A null or empty cipher text produces a CipherReference that points at cipherURIStr.
			if (cipherStr != null && !cipherStr.equals("")) 
			{
				// Accessing ciphervalue element
				Element cipherValueElement = templateDocument.createElementNS(
						EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
						EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":"
								+ EncryptionConstants.ELEMENT_CIPHER_VALUE);
				cipherDataElement.appendChild(cipherValueElement);

				Text cipherValueText = templateDocument.createTextNode(cipherStr);
				cipherValueElement.appendChild(cipherValueText);
				
			} 
			else 
			{
				Element cipherReferenceElement = templateDocument.createElementNS(	EncryptionConstants.ENCRYPTION_NAMESPACE_URI,
																					EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX + ":"
																					+ EncryptionConstants.ELEMENT_CIPHER_REFERENCE);
				cipherReferenceElement.setPrefix(EncryptionConstants.ENCRYPTION_NAMESPACE_PREFIX); 
				// This URI attribute has no namespace, whereas the instance method puts it in the
				// xenc namespace.
				cipherReferenceElement.setAttribute(EncryptionConstants.ATTRIBUTE_URI,
						cipherURIStr);
				cipherDataElement.appendChild(cipherReferenceElement);
			}

			templateDocument.appendChild(encryptedDataElement);		    	  
			
			return templateDocument;			
		} catch (Exception ex) {
			throw EncryptionException.packageEncryptionException(ex,
					"EncryptionTemplate.createW3CTemplate, error", 9100L);
		} finally {
			// The builder is returned on both the success path and the error path, and errors
			// while returning it are ignored.
			if (documentBuilder != null) 
			{
				try {
					
					pool.returnObject(documentBuilder);
				} catch (Exception ignoreEx) 
				{					
				}
			}
		}
		
	}


	/**
	 * return an encryption type description to correctly render error messages.
	 * 
	 * @param encType -
	 *            the encType integer
	 * @return discription for encryption type
	 */
	protected static String getEncryptionTypeDescr(int encType) {

	    // These descriptions are used only in message text. Any value outside 1 to 5 maps to
	    // Unknown.
	    switch(encType){
	        case XMLEncryption.DOCUMENT :
	            return "document";
	        case XMLEncryption.ELEMENT :
	            return "element";
	        case XMLEncryption.CONTENT :
	            return "content";
	        case XMLEncryption.CHARACTERDATA :
	            return "text/element data";
	        case XMLEncryption.SUPER :
	            return "super";
	        default :
	            return "Unknown";
	    }
	}
	
	
}
