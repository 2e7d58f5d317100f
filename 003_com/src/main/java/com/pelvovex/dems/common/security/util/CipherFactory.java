/*
 * Builds JCE Cipher instances from an algorithm name, optionally tied to a provider given as an
 * object or by name. DES and DESede get ECB mode and PKCS5 padding appended, and any other name is
 * passed through unchanged as the full transformation string. When the provider cannot supply the
 * transformation, the lookup retries against the installed default providers. Any failure that
 * remains is logged and rethrown as a GException carrying ERR_CREATING_CIPHER and the original
 * algorithm name.
 */
package com.pelvovex.dems.common.security.util;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class CipherFactory
{

	private static Log log = Log.getLog(CipherFactory.class);
	
	/**
	 * Same as the Provider overload with no provider, so only the default providers are searched.
	 */
	public static Cipher getCipher(String algorithm) throws GException {
		return getCipher(algorithm, (Provider)null);
	}
	
	/**
	 * algorithm must be non-null because equals is called on it outside any try block; for example
	 * "DESede" becomes "DESede/ECB/PKCS5Padding", while "AES/CBC/PKCS5Padding" is used as given.
	 */
	public static Cipher getCipher(String algorithm, Provider provider) throws GException
	{
		Cipher cipher = null;
		String algoWithPadding = null;
		//DES and DESede get an explicit mode and padding
		if(algorithm.equals("DES")){
			algoWithPadding = algorithm + "/ECB/PKCS5Padding";
		}else if(algorithm.equals("DESede")){
			algoWithPadding = algorithm + "/ECB/PKCS5Padding";
		}else{
			algoWithPadding = algorithm;
		}
		try 
		{
			cipher = null;
			if (provider != null) {
				// Only NoSuchAlgorithmException triggers the retry without the provider; a
				// NoSuchPaddingException from the provider goes straight to the outer handler.
				try {
					cipher = Cipher.getInstance(algoWithPadding,provider);
				} catch(NoSuchAlgorithmException ex) {
					//try without the provider
					cipher = Cipher.getInstance(algoWithPadding);
				}
			}
			else
				cipher = Cipher.getInstance(algoWithPadding);
		}
		catch (NoSuchAlgorithmException ex) 
		{
			log.error(ex);
			throw new GException(ErrorCode.ERR_CREATING_CIPHER, new Object[]{algorithm},ex);
		}
		catch (NoSuchPaddingException ex)
		{
			log.error(ex);
			throw new GException(ErrorCode.ERR_CREATING_CIPHER, new Object[]{algorithm},ex);
		}
			
		return cipher;
	}
	public static Cipher getCipher(String algorithm, String provider) throws GException
	{
		Cipher cipher = null;
		String algoWithPadding = null;
		//DES and DESede get an explicit mode and padding
		if(algorithm.equals("DES")){
			algoWithPadding = algorithm + "/ECB/PKCS5Padding";
		}else if(algorithm.equals("DESede")){
			algoWithPadding = algorithm + "/ECB/PKCS5Padding";
		}else{
			algoWithPadding = algorithm;
		}
		try 
		{
			cipher = null;
			if (provider != null) {
				// Here a provider name unknown to the JVM (NoSuchProviderException) also falls
				// back to the default providers instead of failing.
				try
				{
					cipher = Cipher.getInstance(algoWithPadding,provider);
				} 
				catch(NoSuchAlgorithmException ex) 
				{
					//try without the provider
					cipher = Cipher.getInstance(algoWithPadding);
				}
				catch(NoSuchProviderException ex)
				{
					//try without the provider
					cipher = Cipher.getInstance(algoWithPadding);
				}
			}
			else
				cipher = Cipher.getInstance(algoWithPadding);
		}
		catch (NoSuchAlgorithmException ex) 
		{
			log.error(ex);
			throw new GException(ErrorCode.ERR_CREATING_CIPHER, new Object[]{algorithm},ex);
		}
		catch (NoSuchPaddingException ex)
		{
			log.error(ex);
			throw new GException(ErrorCode.ERR_CREATING_CIPHER, new Object[]{algorithm},ex);
		}
			
			return cipher;
	}
}
