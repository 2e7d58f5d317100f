package com.pelvovex.fw.xml.encrypt;

/**
 * Class that defines the constant values used in the encryption process.
 */
public class EncryptionConstants {
	
	/**
	 * Default Namespace attribute
	 */
	public static final String DEFAULT_NAMESPACE_XMLNS = "http://www.w3.org/2000/xmlns/";

	/**
	 * Encryption algorithm strings to specify various flavors
	 */	
	public static final String ENCRYPTION_ALGO_DES         = "DES";
	/**
	 * DESede is the standard JCA name for triple DES.
	 */
	public static final String ENCRYPTION_ALGO_3DES        = "DESede";
	/**
	 * This is a second spelling of the same triple DES algorithm.
	 */
	public static final String ENCRYPTION_ALGO_3DES_VAR    = "TripleDES";
	/**
	 * Triple DES is used when no algorithm is given.
	 */
	public static final String ENCRYPTION_ALGO_DEFAULT     = ENCRYPTION_ALGO_3DES; 
	
	/**
	 * Encoding algorithm strings.
	 */	
	public static final String ENCODING_ALGO_BASE64        = "base64"; 
	public static final String ENCODING_ALGO_DEFAULT       = ENCODING_ALGO_BASE64; 
		
	/**
	 * Element Strings
	 */
	public static final String ELEMENT_ENCRYPTED_DATA      = "EncryptedData";
	public static final String ELEMENT_CIPHER_DATA         = "CipherData";
	public static final String ELEMENT_CIPHER_VALUE        = "CipherValue";
	public static final String ELEMENT_CIPHER_REFERENCE    = "CipherReference";
	
	/** Proprietary surrogate for <b>encryption</b> elements */
	public static final String ATTRIBUTE_ENCRYPTION        = "encryption";
	
	/** Proprietary surrogate for <b>encoding</b> elements */
	public static final String ATTRIBUTE_ENCODING          = "encoding";
	
	/** Proprietary surrogate for <b>key-id</b> elements*/	
	public static final String ATTRIBUTE_KEY_ID            = "key-id";

	/**
	 * Attribute strings used
	 */
	public static final String ATTRIBUTE_TYPE              = "Type";
	public static final String ATTRIBUTE_MIMETYPE          = "MimeType";
	public static final String ATTRIBUTE_ID                = "Id";    
	public static final String ATTRIBUTE_URI               = "URI";

	/**
	 * The namespace prefix and namespace URI values used
	 */
	public static final String ENCRYPTION_NAMESPACE_PREFIX = "xenc";
	/**
	 * The URI already ends in '#', so a type value is formed by appending a bare suffix, for
	 * example xmlenc#Element.
	 */
	public static final String ENCRYPTION_NAMESPACE_URI    = "http://www.w3.org/2001/04/xmlenc#";	
	
	/**
	 * Encryption_Type values
	 */
	public static final String ENCRYPTION_TYPE_CONTENT  = "Content";
	public static final String ENCRYPTION_TYPE_CONTENTS = "Contents";
	public static final String ENCRYPTION_TYPE_ED2 	    =  "ED2"; 
	public static final String ENCRYPTION_TYPE_ELEMENT  = "Element";
	/**
	 * Document encryption carries no Type suffix, so this value is empty.
	 */
	public static final String ENCRYPTION_TYPE_DOCUMENT = "";
	
	/**
	 * This is written as the MimeType when a whole document is encrypted.
	 */
	public static final String DOCUMENT_TYPE            = "text/xml";
	
	/**
	 * This is joined with a prefix to name a namespace declaration attribute, for example
	 * xmlns:xenc.
	 */
	public static final String XML_NS_DECLARATION       = "xmlns:";

}
