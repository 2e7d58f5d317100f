/*
 * Computes message digests in two ways: the static method creates a fresh MessageDigest on each
 * call, while an instance keeps one MessageDigest for repeated use. Algorithm lookup and hashing
 * failures become GExceptions that carry only the original exception's message.
 */
package com.pelvovex.dems.common.security.util;

import com.pelvovex.fw.exception.GException;

import java.security.MessageDigest;

public class MessageDigestUtil
{
	/**
	 * Used by the no-argument constructor; the constructor that takes a name overwrites it before
	 * the lookup.
	 */
	private String hashAlgorithm = "SHA1";
	private MessageDigest messageDigest = null;
	
	public static byte[] calculateDigest(String algo, byte[] data) throws GException
	{
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance(algo);
			messageDigest.reset();
			messageDigest.update(data);
			return messageDigest.digest();
		}
		catch (Exception e)
		{
			throw new GException("MessageDigest calculation error: "+e.getMessage());
		}
	}
	
	public MessageDigestUtil(String algo) throws GException
	{
		try
		{
			hashAlgorithm = algo;
			messageDigest = MessageDigest.getInstance(algo);
		}
		catch (Exception e)
		{
			throw new GException("MessageDigest initialization error: "+e.getMessage());
		}
	}
	
	public MessageDigestUtil() throws GException
	{
		try
		{
			messageDigest = MessageDigest.getInstance(hashAlgorithm);
		}
		catch (Exception e)
		{
			throw new GException("MessageDigest initialization error: "+e.getMessage());
		}
	}
	
	public byte[] calculateDigest(byte[] data) throws GException
	{
		try
		{
			// reset clears any partial state left by an earlier failed call, so the result covers
			// only the given data.
			messageDigest.reset();
			messageDigest.update(data);
			return messageDigest.digest();
		}
		catch (Exception e)
		{
			throw new GException("MessageDigest calculation error: "+e.getMessage());
		}
	}
}
