package com.pelvovex.dems.common.security.util;

import com.pelvovex.fw.util.ByteArrayUtil;
import com.pelvovex.fw.xml.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.Provider;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class provides utlity methods to manage passwords. 
 * 
 *
 */
public class PasswordUtil {
	//The no. of hash bits used when creating digests
	public static final int HASH_BIT_LENGTH = 320;
	
	public static final String ENCODING_NAME_ISO_8859_1 = "ISO-8859-1";
	
	/**
	 * Encrypt a plaintext password using a key, then return a Base64 encoded encrypted bytes
	 * @param key
	 * @param plainText
	 * @return The encrypted bytes in Base64 formatted string 
	 * @throws Exception
	 */
	public static String encryptAndBase64Encode(byte[] key,
			                                    String plainText)
	  throws Exception{

		return encryptAndBase64Encode(key, stringToBytes(plainText), null);
	}

	/**
	 * Encrypt the data using key and return the encrypted data
	 * @param key
	 * @param plainData
	 * @param provider
	 * @return encrypted data in Base64 mime format
	 * @throws Exception
	 */
	public static String encryptAndBase64Encode(byte[] key,
	                                            byte[] plainData,
	                                            Provider provider)
	  throws Exception{

		return Base64.encodeAsBase64String(encrypt(key, plainData, provider));
	}


	/**
	 * Decrypt the Base64 encoded cipher text with the key and return
	 * the result as an ISO-8859-1 string
	 * @param key
	 * @param cipherText
	 * @return decrypted string
	 * @throws Exception
	 */
	public static String decryptAndEncodeAsString(byte[] key,
			                                      String cipherText)
	  throws Exception{
		
		System.out.print("Into decryptAndEncodeAsString: ");
		System.out.print(key);
		System.out.print(" : ");
		System.out.println(cipherText);
		System.out.print("After decoded: ");
		System.out.println(Base64.decode(cipherText));
		
		//Return back the decrypted byte array as a string encoded in ISO-8859-1
		return bytesToString(decrypt(key,
				                     Base64.decode(cipherText),
				                     null));
	}
	
	/**
	 * Decrypt an encrypted byte array using the key with specified provider
	 * @param key
	 * @param cipherBytes
	 * @param provider
	 * @return byte array
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] key, byte[] cipherBytes, Provider provider)
	    throws Exception{
		
		System.out.print("Into decrypt: ");
		System.out.print(key);
		System.out.print(" : ");
		System.out.println(cipherBytes);
		
	    if ((key == null) || (cipherBytes == null)){
	      throw new Exception("None of the arguments can be null.");
	    }

	    SecretKey testKey = (SecretKey)getSecretKey(key);
	    EncryptionUtil util = new EncryptionUtil(testKey.getAlgorithm(), provider);

	    return util.decryptData(cipherBytes, testKey);
	}

	/**
	 * Return Triple DES encrypted byte array of a byte array using a key specified. Uses the
	 * given provider, or the provider installed on the local JVM.
	 * 
	 * @param keyBytes - hashed bytes to be used as key for the encrypt
	 * @param input - byte array to be encrypted
	 * @param provider - The JCE provider to be used
	 * @return encrypted data
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] keyBytes, byte[] input, Provider provider)
	    throws Exception{
	    if ((keyBytes == null) || (input == null)){
	      throw new Exception("None of the arguments can be null.");
	    }

 	    EncryptionUtil util = new EncryptionUtil(SecurityConstants.ENCRYPTION_ALGORITHM_3DES, provider);
	    return util.encryptData(input, getSecretKey(keyBytes));
	}

	/**
	 * Return the string as byte array with encoding = ENCODING_NAME_ISO_8859_1
	 * @param inputString
	 * @return byte array
	 * @throws Exception 
	 */
	private static byte[] stringToBytes(String inputString) throws Exception{
		
		try{
			return (inputString == null ? null : inputString.getBytes(ENCODING_NAME_ISO_8859_1));
		}
		catch(UnsupportedEncodingException e){
			//No support for specified encoding
			throw new Exception("Error in converting String to byte array. " +
				    			"JVM does not support " + ENCODING_NAME_ISO_8859_1 + 
				    			" encpding. " +
				    			"DEMS needs support for " + 
				    			ENCODING_NAME_ISO_8859_1 + " " + "encoding");
		}
	}

	/**
	 * Return a Secret Key from byte array. Repeat the byte array to a length
	 * of 24 before creating 3key TripleDES key
	 * 
	 * @param keyValue - Key contents
	 * @return Key
	 * @throws Exception
	 */
	public static Key getSecretKey(byte[] keyValue)
			                       throws Exception{
		if (keyValue!= null){
			byte[] newKeyValue = ByteArrayUtil.repeat(keyValue, SecurityConstants.ENCRYPTION_3DES_KEYLENGTH);
			
	 		if (newKeyValue.length < SecurityConstants.ENCRYPTION_3DES_KEYLENGTH){
				throw new Exception("Cannot Construct Triple DES key with " + 
				                    newKeyValue.length + "bytes");
			} 
			return new SecretKeySpec(newKeyValue, SecurityConstants.ENCRYPTION_ALGORITHM_3DES);
		}
		else{
		  throw new Exception("The argument 'keyBytes' cannot be null.");
		}
	}

	/**
	 * Return a String from the byte array using encoding = ENCODING_NAME_ISO_8859_1
	 * @param inputBytes
	 * @return the decoded string
	 * @throws Exception 
	 */
	public static String bytesToString(byte[] inputBytes) throws Exception{
		try{
			
		  return new String(inputBytes, ENCODING_NAME_ISO_8859_1);		
		}
		catch(UnsupportedEncodingException e){
			//No support for specified encoding
			throw new Exception("Error in converting bytes to String. " +
					            "JVM does not support " + ENCODING_NAME_ISO_8859_1 + 
					            " encpding. " +
					            "DEMS needs support for " + 
					            ENCODING_NAME_ISO_8859_1 + " " + "encoding");
		}
	}
}
