package com.pelvovex.dems.common.security.util;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.Cipher;

public class EncryptionUtil extends SecurityConstants{

	private boolean enableEncryption = true;

	private Cipher cipher = null;
	
	private String encryptionAlgo = ENCRYPTION_ALGORITHM_RSA +
									ENCRYPTION_ASYMMETRIC_MODE_PADDING; 
	
	/**
	 * This constructor sets up the algo for Asymmetric encryption. It uses the
	 * the default JCE provider installed on the host
	 * 
	 * @throws Exception
	 */
	public EncryptionUtil() throws Exception{
		this(null);
	}
	
	/**
	 * This constructor sets up the algo for Asymmetric encryption using specified provider.
	 * Falls back to the default provider if the specified one lacks the algorithm.
	 * 
	 * @param provider
	 * @throws Exception
	 */
	public EncryptionUtil(Provider provider) throws Exception{
		if (enableEncryption){
			try{
				if (provider != null){
					try{
						cipher = Cipher.getInstance(encryptionAlgo, provider);
					}
					catch(NoSuchAlgorithmException nsae){
						//Use the default provider
						cipher = Cipher.getInstance(encryptionAlgo);
					}
				}
				else{
					cipher = Cipher.getInstance(encryptionAlgo);					
				}
			}
			catch(Exception e){
				throw new Exception("Error while loading the provider:" + e.getMessage());
			}
		}
	}
	
	/**
	 * Sets up the given algorithm using the specified provider, or the default
	 * JCE provider if none is given or it lacks the algorithm
	 * @param algorithm
	 * @param provider
	 * @throws Exception
	 */
	public EncryptionUtil(String algorithm, Provider provider) throws Exception{
		
		if (enableEncryption){
			try{
				if (algorithm.equals(ENCRYPTION_ALGORITHM_RSA)){
					encryptionAlgo = algorithm + ENCRYPTION_ASYMMETRIC_MODE_PADDING;
				}
				else{
					encryptionAlgo = algorithm + ENCRYPTION_SYMMETRIC_MODE_PADDING;	
				}

				//Get the cipher using provider
				if (provider != null){
					try{
						cipher = Cipher.getInstance(encryptionAlgo, provider);
					}
					catch(NoSuchAlgorithmException nsae){
						//Use the default provider
						cipher = Cipher.getInstance(encryptionAlgo);
					}
				}
				else{
					//Use the default provider
					cipher = Cipher.getInstance(encryptionAlgo);
				}
			}
			catch(Exception e){
				throw new Exception("Error while creating Cipher object");
			}
		}
	}
	
	/**
	 * Perform an encrypt on the given byte array using the key supplied.
	 * If encryption is disabled then the value that is passed in is returned as is.
	 * @param input
	 * @param key
	 * @return encrypted byte array
	 * @throws Exception
	 */
	public byte[] encryptData(byte[] input, Key key) throws Exception{
		
		if (enableEncryption){
			try{
			  //Initialize the cipher for encryption
			  cipher.init(Cipher.ENCRYPT_MODE, key);

		      //encrypt the input byte array
		      byte rv[] = cipher.doFinal(input);
		      
		      return rv;
			}
			catch(Exception e){
				throw new Exception("Error in encrypting data.");
			}
		}
		else{
		  return input;
		}
	}

	/**
	 * Perform a decrypt on the given byte array using the key supplied.
	 * If encryption is disabled then the value that is passed in is returned 
	 * as is.
	 * @param input
	 * @param key
	 * @return decrypted byte array
	 * @throws Exception
	 */
	public byte[] decryptData(byte[] input, Key key)
		throws Exception{
		
		if (enableEncryption){
			try{
			  cipher.init(Cipher.DECRYPT_MODE, key);
			  
		      System.out.println(input);
		      byte rv[] = cipher.doFinal(input);
	
		      return rv;
			}
			catch(Exception e){
				e.printStackTrace();
				throw new Exception("Error in decrypting data");
			}
		}
		else{
			return input;
		}
	}
}
