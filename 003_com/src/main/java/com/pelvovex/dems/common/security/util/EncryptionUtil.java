/*
 * Wraps one JCE Cipher per instance, used to wrap keys with an asymmetric key pair and to encrypt
 * data with symmetric keys, plus static helpers for one-shot symmetric operations and in-place XML
 * encryption. A constructor fixes the transformation string, RSA with PKCS1 padding by default,
 * and obtains the Cipher, falling back to the default providers when the given provider lacks it.
 * Each instance method then re-initializes that same Cipher with its own key and mode before
 * doFinal, so the Cipher's state is whatever the latest call set. All failures surface as
 * GException.
 */
package com.pelvovex.dems.common.security.util;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.xml.encrypt.EncryptionException;
import com.pelvovex.fw.xml.encrypt.NothingToDecryptException;
import com.pelvovex.fw.xml.encrypt.NothingToEncryptException;
import com.pelvovex.fw.xml.encrypt.XMLDecryption;
import com.pelvovex.fw.xml.encrypt.XMLEncryption;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EncryptionUtil extends SecurityConstants
{
	/**
	 * Guards every cipher operation: when false, the constructors create no Cipher and each method
	 * returns its input unchanged.
	 */
	private boolean enableEncryption = true;
	
	/**
	 * Shared by all instance methods; each call to init replaces the key, mode and parameters set
	 * by any earlier call.
	 */
	private Cipher cipher = null;
	/**
	 * Full transformation string; its first segment, e.g. "AES" from "AES/CBC/PKCS5Padding", names
	 * the key algorithm in the byte[]-key overloads.
	 */
	private String encryptionAlgo =  "RSA/ECB/PKCS1Padding";
	/**
	 * Only the three-argument constructor changes this; while it is "ECB", the initVector-taking
	 * methods ignore their initVector.
	 */
	private String encryptionMode = "ECB";

	private static Log log = Log.getLog(EncryptionUtil.class);
	
	public EncryptionUtil() throws GException
	{
		this(null);
	}
	/**
	 * Unlike the other constructors, a failure here is rethrown with only the exception message,
	 * not the cause.
	 */
	public EncryptionUtil(Provider provider) throws GException
	{
		if(enableEncryption)
		{
			try
			{
				if (provider != null)
				{
					try
					{
						cipher = Cipher.getInstance(encryptionAlgo, provider);
					}
					catch (NoSuchAlgorithmException e)
					{
						//fail back without provider
						cipher = Cipher.getInstance(encryptionAlgo);
					}
				}
				else
					cipher = Cipher.getInstance(encryptionAlgo);
			}
			catch (Exception e)
			{
				throw new GException("Error while loading the provider:"+e.getMessage());
			}
		}
	}
	
	/**
	 * RSA gets PKCS1 padding and any other algorithm gets PKCS5 padding, both in ECB mode; algo
	 * must be non-null.
	 */
	public EncryptionUtil(String algo, Provider provider) throws GException
	{
		if(enableEncryption)
		{
			try
			{
				if (algo.equals("RSA"))
					encryptionAlgo = algo + "/ECB/PKCS1Padding";
				else
					encryptionAlgo = algo + "/ECB/PKCS5Padding";
				if (provider != null)
				{
					try
					{
						cipher = Cipher.getInstance(encryptionAlgo, provider);
					}
					catch (NoSuchAlgorithmException e)
					{
						//fail back without provider
						cipher = Cipher.getInstance(encryptionAlgo);
					}
				}
				else
				{
					cipher = Cipher.getInstance(encryptionAlgo);
				}
				
			}
			catch (Exception e)
			{
				throw new GException(e, "Error while creating Cipher object");
			}
		}
	}
	
	/**
	 * Creates the cipher for the given algorithm in the given chaining mode;
	 * ECB is used when no mode is given.
	 */
	public EncryptionUtil(String algo, Provider provider, String _encryptionMode) throws GException
	{
		if(enableEncryption)
		{
			// A null or blank mode keeps "ECB"; otherwise the trimmed value is used, so algo "AES"
			// with mode " CBC " yields "AES/CBC/PKCS5Padding".
			if (_encryptionMode != null && !_encryptionMode.trim().equals(""))
				encryptionMode = _encryptionMode.trim();
			
			try
			{
				if (algo.equals("RSA"))
					encryptionAlgo =  algo + "/"+ encryptionMode + "/PKCS1Padding";
				else
					encryptionAlgo =  algo + "/"+ encryptionMode + "/PKCS5Padding";
				if (provider != null)
				{
					try
					{
						cipher = Cipher.getInstance(encryptionAlgo, provider);
					}
					catch (NoSuchAlgorithmException e)
					{
						//fail back without provider
						cipher = Cipher.getInstance(encryptionAlgo);
					}
				}
				else
					cipher = Cipher.getInstance(encryptionAlgo);
			}
			catch (Exception e)
			{
				throw new GException(e, "Error while creating Cipher object");
			}
		}
	}
	
	/**
	 * Wraps a raw key with the public key, using whatever transformation the constructor chose,
	 * the default being RSA/ECB/PKCS1Padding.
	 */
	public byte[] encryptKey(byte[] key, PublicKey publicKey) throws GException
	{
		byte[] encryptedKey = null;
		if(enableEncryption)
		{	
			try
			{
				cipher.init(Cipher.ENCRYPT_MODE,publicKey);
				encryptedKey = cipher.doFinal(key);

			}
			catch (Exception e)
			{
				throw new GException(e,"Errror in encrypting key");
			}
		}
		else
			encryptedKey = key;
		
		return encryptedKey;
	}
	
	/**
	 * Inverse of encryptKey, using the private key that matches the public key used there.
	 */
	public byte[] decryptKey(byte[] encryptedKey,PrivateKey privateKey) throws GException
	{
		byte[] decryptedKey = null;
		if(enableEncryption)
		{
			try
			{
				cipher.init(Cipher.DECRYPT_MODE,privateKey);
				decryptedKey = cipher.doFinal(encryptedKey);
			}
			catch (Exception e)
			{
				throw new GException(e,"Error in decrypting key");
			}
		}
		else 
			decryptedKey = encryptedKey;
		
		return decryptedKey;
	}
	
	/**
	 * The raw bytes become a SecretKeySpec named by the first segment of encryptionAlgo, then the
	 * Key overload does the work; its GException is wrapped once more here.
	 */
	public byte[] encryptData(byte[] data, byte[] keyBytes) throws GException
	{
		byte[] encryptedData = null;
		if(enableEncryption)
		{
			try
			{
				Key key = new SecretKeySpec(keyBytes,encryptionAlgo.split("/")[0]);
				encryptedData = encryptData(data,key);
			}
			catch (Exception e)
			{
				throw new GException(e, "Error in encrypting data.");
			}
		}
		else
			encryptedData = data;
		
		return encryptedData;
	}
	
	/**
	 * init is called with no parameters, so in a mode that needs an IV the provider may generate
	 * one, and it is not returned to the caller.
	 */
	public byte[] encryptData(byte[] data, Key key) throws GException
	{
		byte[] encryptedData = null;
		if(enableEncryption)
		{	
			try
			{
				cipher.init(Cipher.ENCRYPT_MODE,key);
				encryptedData = cipher.doFinal(data);
			}
			catch (Exception e)
			{
				throw new GException(e, "Error in encrypting data.");
			}
		}
		else
			encryptedData = data;
		
		return encryptedData;
	}
	
	public byte[] encryptData(byte[] data, Key key, byte[] initVector) throws GException
	{
		byte[] encryptedData = null;
		if(enableEncryption)
		{	
			try
			{
				// In ECB the initVector is not used and may be null; in any other mode it must be
				// non-null and of block-size length, or init fails and the algorithm and mode are
				// logged before the GException.
				if (encryptionMode.equals("ECB"))
					cipher.init(Cipher.ENCRYPT_MODE,key);
				else
					cipher.init(Cipher.ENCRYPT_MODE,key, new IvParameterSpec(initVector));
				encryptedData = cipher.doFinal(data);
			}
			catch (Exception e)
			{
				log.error("Failed to encrypt with algorithm: " + encryptionAlgo + "  and mode: " + encryptionMode );
				throw new GException(e, "Error in encrypting data.");
			}
		}
		else
			encryptedData = data;
		
		return encryptedData;
	}
	
	/**
	 * Mirror of the byte[]-key encryptData: the key algorithm again comes from the first segment
	 * of encryptionAlgo.
	 */
	public byte[] decryptData(byte[] data, byte[] keyBytes) throws GException 
	{
		byte[] decryptedData = null;
		if(enableEncryption)
		{
			try
			{
				Key key = new SecretKeySpec(keyBytes,encryptionAlgo.split("/")[0]);
				decryptedData = decryptData(data,key);
			}
			catch (Exception e)
			{
				throw new GException(e, "Error in decrypting data");
			}
		}
		else
			decryptedData = data;
		
		return decryptedData;
	}
	
	/**
	 * Without parameters, init in DECRYPT_MODE fails for modes that need an IV, so callers using
	 * such modes need the initVector overload.
	 */
	public byte[] decryptData(byte[] data, Key key) throws GException 
	{
		byte[] decryptedData = null;
		if(enableEncryption)
		{
			try
			{
				cipher.init(Cipher.DECRYPT_MODE,key);
				decryptedData = cipher.doFinal(data);
			}
			catch (Exception e)
			{
				throw new GException(e, "Error in decrypting data");
			}
		}
		else
			decryptedData = data;
		
		return decryptedData;
	}
	
	public byte[] decryptData(byte[] data, Key key, byte[] initVector) throws GException 
	{
		byte[] decryptedData = null;
		if(enableEncryption)
		{
			try
			{
				// The mode and initVector must match those used for encryption for the output to
				// equal the original plaintext.
				if (encryptionMode.equals("ECB"))
					cipher.init(Cipher.DECRYPT_MODE,key);
				else
					cipher.init(Cipher.DECRYPT_MODE,key, new IvParameterSpec(initVector));
				decryptedData = cipher.doFinal(data);
			}
			catch (Exception e)
			{
				log.error("Failed to decrypt with algorithm: " + encryptionAlgo + "  and mode: " + encryptionMode );
				throw new GException(e, "Error in decrypting data");
			}
		}
		else
			decryptedData = data;
		
		return decryptedData;
	}
	
	
	 /**
     * Decrypt the start node in an XML with the given symmetric key
     * 
     * @param reqElem
     * @param decRandomKey
     * @throws GException
     */
    public static void decryptXML(Element reqElem, SecretKey decRandomKey) throws GException {
        // The element's whole owner document is handed to XMLDecryption along with the key's
        // algorithm name. A NothingToDecryptException, or an EncryptionException whose error ID is
        // 9101, ends the call without error; any other failure becomes a GException.
        try {
        	XMLDecryption xmlDec = new XMLDecryption();

            Document doc = reqElem.getOwnerDocument();
            
            doc  = xmlDec.decrypt(doc, decRandomKey.getAlgorithm(), decRandomKey);

        } catch (EncryptionException ex) {
        	//Error 9101 is not treated as a failure.
			if (ex.getErrorID() != 9101)
				throw new GException(ex, "Error while decrypting XML.");
        } catch (NothingToDecryptException nothingExp) {
			//No Decryption is needed, simply proceed
		} catch (Exception e) {
        	throw new GException(e, "Error while Decrypting XML");
		}
    }
    
    public static void encryptXML(Element reqElem, SecretKey decRandomKey,String[] encElems) throws GException {
        try {
        	XMLEncryption xmlEec = new XMLEncryption();
            // Passes the owner document, the element names in encElems and the key's algorithm
            // name to XMLEncryption, with the same quiet cases as decryptXML,
            // NothingToEncryptException taking the place of NothingToDecryptException.
            xmlEec.encrypt(reqElem.getOwnerDocument(), encElems, decRandomKey.getAlgorithm(), decRandomKey, 2);
        } catch (EncryptionException ex) {
        	//Error 9101 is not treated as a failure.
			if (ex.getErrorID() != 9101)
				throw new GException(ex, "Error while encryption XML elements.");
        } catch (NothingToEncryptException nothingExp) {
			//No Encryption is needed, simply proceed
		} catch (Exception e) {
        	throw new GException(e, "Error while Encrypting XML Elements");
		}
    }
	/**
	 * Generic method for decryption with JCE. Using the same algorithm that was used
	 * for encryption, with key
	 * 
	 * @param cipherBytes
	 * @param algorithmStr
	 * @param key
	 * @return
	 * @throws GException
	 */
    public static byte[] decryptWithJCE(byte[] cipherBytes, String algorithmStr, byte[] key) throws GException
	{
		// algorithmStr names both the key and the cipher, with "/ECB/PKCS5Padding" appended, e.g.
		// "AES" gives "AES/ECB/PKCS5Padding"; any failure, including a key length the algorithm
		// rejects, is wrapped in a GException without a message.
		SecretKeySpec spec = new SecretKeySpec(key,algorithmStr);
 		SecretKey recreatedSecretKey = spec;
		byte[] decBytes = null;
		
		try
		{
            Cipher cipher = Cipher.getInstance(algorithmStr + "/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,recreatedSecretKey);
            decBytes = cipher.doFinal(cipherBytes);
		}
		catch (Exception ex)
		{
			throw new GException(ex);
		}
		
		return decBytes;
	}
    
    public static byte[] encryptWithJCE(byte[] cipherBytes, String algorithmStr, byte[] key) throws GException
	{
		// Mirror of decryptWithJCE in ENCRYPT_MODE; here cipherBytes holds the plaintext and the
		// result is ciphertext.
		SecretKeySpec spec = new SecretKeySpec(key,algorithmStr);
 		SecretKey recreatedSecretKey = spec;
		byte[] decBytes = null;
		
		try
		{
            Cipher cipher = Cipher.getInstance(algorithmStr + "/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,recreatedSecretKey);
            decBytes = cipher.doFinal(cipherBytes);
		}
		catch (Exception ex)
		{
			throw new GException(ex);
		}
		
		return decBytes;
	}
    
    public static byte[] encryptWithJCE(byte[] cipherBytes, SecretKey  key) throws GException
	{
    	// A null provider means only the default providers are searched.
    	return encryptWithJCE(cipherBytes, key, null);
    
	}
    public static byte[] encryptWithJCE(byte[] cipherBytes, SecretKey  key, Provider provider) throws GException
	{
		byte[] decBytes = null;
		
		try
		{
			Cipher cipher = null;
			try
			{
				// The transformation comes from key.getAlgorithm(), so an "AES" key gives
				// "AES/ECB/PKCS5Padding"; if the provider lacks it, the default providers are
				// tried.
				if (provider != null)
					cipher = Cipher.getInstance(key.getAlgorithm() + "/ECB/PKCS5Padding", provider);
				else
					cipher = Cipher.getInstance(key.getAlgorithm() + "/ECB/PKCS5Padding");
			}
			catch (NoSuchAlgorithmException e)
			{
				//fail back without provider
				cipher = Cipher.getInstance(key.getAlgorithm() + "/ECB/PKCS5Padding");
			}
			cipher.init(Cipher.ENCRYPT_MODE,key);
			decBytes = cipher.doFinal(cipherBytes);
		}
		catch (Exception ex)
		{
			throw new GException(ex);
		}
		return decBytes;
	}

}
