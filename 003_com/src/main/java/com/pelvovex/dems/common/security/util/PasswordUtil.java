package com.pelvovex.dems.common.security.util;

import com.pelvovex.fw.dems.util.QuadResKeyGen;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.util.ByteArrayUtil;
import com.pelvovex.fw.util.DynamicLengthDigest;
import com.pelvovex.fw.util.FastCrypt;
import com.pelvovex.fw.xml.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class PasswordUtil {

	private static final Log log = Log.getLog(PasswordUtil.class);

	public static final int HASH_BIT_LENGTH = 320;

	/**
	 * The intr of the client and server components will be based on a seed (which is
	 * secret, but not symmetrically known on both sides). And the seed will be
	 * encoded to form each @{link Authentication} object. This method retrieves the
	 * original seed as seen by the server, so that it can be used to authenticate
	 * the client.
	 * 
	 * @param seed
	 *            The shared seed used by the user to form the client password.
	 * @param encodedEncryptedData
	 *            The encoded, encrypted data that was sent by the client.
	 * @return The decoded,decrypted data.
	 * @throws GException
	 *             If anything fails.
	 */
	public static String decodeAndDecrypt(String seed, String encodedEncryptedData) throws GException {
		return decodeAndDecrypt(seed, encodedEncryptedData, null);
	}

	/**
	 * The intr of the client and server components will be based on a seed (which is
	 * secret, but not symmetrically known on both sides). And the seed will be
	 * encoded to form each @{link Authentication} object. This method retrieves the
	 * original seed as seen by the server, so that it can be used to authenticate
	 * the client.
	 * 
	 * @param seed
	 *            The shared seed used by the user to form the client password.
	 * @param encodedEncryptedData
	 *            The encoded, encrypted data that was sent by the client.
	 * @param provider
	 * @return The decoded,decrypted data.
	 * @throws GException
	 *             If anything fails.
	 */
	public static String decodeAndDecrypt(String seed, String encodedEncryptedData, Provider provider)
			throws GException {

		if (seed == null || encodedEncryptedData == null) {
			throw new GException("None of the arguments can be null.");
		}

		byte[] decodedEncryptedBytes = Base64.decode(encodedEncryptedData);
		EncryptionUtil eu = new EncryptionUtil(SecurityConstants.ENCRYPTION_ALGORITHM_3DES, provider);

		// use repetition and crop to the correct length.
		byte[] decryptedBytes = eu.decryptData(decodedEncryptedBytes, getSecretKey(seed));
		return new String(decryptedBytes);
	}

	/**
	 * Checks if the given data is encrypted with the given secretKey.
	 * 
	 * @param encryptionKey
	 *            The key.
	 * @param encodedEncryptedData
	 *            The data.
	 * @param provider
	 * @return True, if the data is encrypted with the given key.
	 */
	public static boolean isEncryptedAndEncoded(SecretKey encryptionKey, String encodedEncryptedData,
			Provider provider) {
		try {
			PasswordUtil.decryptAndEncodeAsString(encryptionKey, encodedEncryptedData, provider);
			return true;
		}
		catch (Exception ex) {
			return false;
		}
	}

	public static String decodeAndDecrypt(SecretKey secretKey, String encodedEncryptedData, Provider provider)
			throws GException {
		return decryptAndEncodeAsString(secretKey, encodedEncryptedData, provider);
	}

	/**
	 * The intr of the client and server components will be based on a seed
	 * (which is secret, but not symmetrically known on both sides).
	 * <p>
	 * A Client program can user this method to send some encrypted data to the
	 * server (like password). The original password is encrypted with the seed
	 * and then Base64 encoded. This message can safely be send across the
	 * network. The server side can then use the method
	 * {@link #decodeAndDecrypt(String, String)}to fetch the data sent by this
	 * client.
	 * 
	 * @param seed
	 *            The shared seed used by the user to form the client password.
	 * @param data
	 *            The data that needs to be encoded and sent.
	 * @param provider
	 *            algorithm/jce provider to use
	 * @return The data encoded and encrypted with the seed.
	 * @throws GException
	 *             If anything fails.
	 */
	public static String encryptAndEncode(String seed, String data, Provider provider) throws GException {

		if (seed == null || data == null) {
			throw new GException("None of the arguments can be null.");
		}
		EncryptionUtil eu = new EncryptionUtil(SecurityConstants.ENCRYPTION_ALGORITHM_3DES, provider);

		byte[] encryptedBytes = eu.encryptData(data.getBytes(), getSecretKey(seed));

		char[] encodedEncryptedChars = Base64.encode(encryptedBytes);
		return new String(encodedEncryptedChars);
	}

	public static byte[] encrypt(byte[] encryptKeyBytes, byte[] data, Provider provider) throws GException {

		if (encryptKeyBytes == null || data == null) {
			throw new GException("None of the arguments can be null.");
		}
		EncryptionUtil eu = new EncryptionUtil(SecurityConstants.ENCRYPTION_ALGORITHM_3DES, provider);

		return eu.encryptData(data, getSecretKey(encryptKeyBytes));
	}

	public static byte[] encrypt(SecretKey sKey, byte[] data, Provider provider) throws GException {

		if (sKey == null || data == null) {
			throw new GException("None of the arguments can be null.");
		}
		EncryptionUtil eu = new EncryptionUtil(sKey.getAlgorithm(), provider);
		return eu.encryptData(data, sKey);
	}

	public static byte[] encrypt(byte[] encryptKeyBytes, String data, Provider provider) throws GException {
		return encrypt(encryptKeyBytes, stringToBytes(data), provider);
	}

	public static byte[] encrypt(String encryptKeyString, String data, Provider provider) throws GException {
		return encrypt(stringToBytes(encryptKeyString), stringToBytes(data), provider);
	}

	public static byte[] encrypt(String encryptKeyString, byte[] data, Provider provider) throws GException {
		return encrypt(stringToBytes(encryptKeyString), data, provider);
	}

	public static String encryptAndBase64Encode(byte[] encryptKey, byte[] data, Provider provider) throws GException {
		byte[] encryptedBytes = encrypt(encryptKey, data, provider);
		return Base64.encodeAsBase64String(encryptedBytes);
	}

	public static String encryptAndBase64Encode(SecretKey encryptKey, byte[] data, Provider provider)
			throws GException {
		byte[] encryptedBytes = encrypt(encryptKey, data, provider);
		return Base64.encodeAsBase64String(encryptedBytes);
	}

	public static String encryptAndBase64Encode(byte[] encryptKey, String data) throws GException {
		return encryptAndBase64Encode(encryptKey, stringToBytes(data), null);
	}

	public static String encryptAndBase64Encode(byte[] encryptKey, String data, Provider provider) throws GException {
		return encryptAndBase64Encode(encryptKey, stringToBytes(data), provider);
	}

	public static String encryptAndBase64Encode(SecretKey encryptKey, String data, Provider provider)
			throws GException {
		return encryptAndBase64Encode(encryptKey, stringToBytes(data), provider);
	}

	public static String encryptAndBase64Encode(String encryptKey, byte[] data, Provider provider) throws GException {
		return encryptAndBase64Encode(stringToBytes(encryptKey), data, provider);
	}

	public static String encryptAndBase64Encode(String encryptKey, String data) throws GException {
		return encryptAndBase64Encode(encryptKey, data, null);
	}

	public static String encryptAndBase64Encode(String encryptKey, String data, Provider provider) throws GException {
		return encryptAndBase64Encode(stringToBytes(encryptKey), stringToBytes(data), provider);
	}

	public static byte[] decrypt(SecretKey key, byte[] data, Provider provider) throws GException {

		if (key == null || data == null) {
			throw new GException("None of the arguments can be null.");
		}
		EncryptionUtil eu = new EncryptionUtil(key.getAlgorithm(), provider);
		return eu.decryptData(data, key);
	}

	public static byte[] decrypt(byte[] decryptKey, byte[] data, Provider provider) throws GException {
		if (decryptKey == null || data == null) {
			throw new GException("None of the arguments can be null.");
		}

		SecretKey decryptSecretKey = (SecretKey) getSecretKey(decryptKey);

		EncryptionUtil eu = new EncryptionUtil(decryptSecretKey.getAlgorithm(), provider);
		return eu.decryptData(data, decryptSecretKey);
	}

	public static byte[] decrypt(byte[] decryptKey, String base64EncodedEncryptedData, Provider provider)
			throws GException {
		return decrypt(decryptKey, Base64.decode(base64EncodedEncryptedData), provider);
	}

	public static byte[] decrypt(String decryptKeyStr, byte[] data, Provider provider) throws GException {
		return decrypt(stringToBytes(decryptKeyStr), data, provider);
	}

	public static byte[] decrypt(String decryptKey, String base64EncodedEncryptedData, Provider provider)
			throws GException {
		return decrypt(stringToBytes(decryptKey), Base64.decode(base64EncodedEncryptedData), provider);
	}

	public static String decryptAndEncodeAsString(byte[] decryptKey, byte[] data, Provider provider) throws GException {
		return bytesToString(decrypt(decryptKey, data, provider));
	}

	public static String decryptAndEncodeAsString(SecretKey decryptKey, String base64EncodedEncryptedData,
			Provider provider) throws GException {
		return bytesToString(decrypt(decryptKey, Base64.decode(base64EncodedEncryptedData), provider));
	}

	public static String decryptAndEncodeAsString(String decryptKey, byte[] data) throws GException {
		return bytesToString(decrypt(stringToBytes(decryptKey), data, null));
	}

	public static String decryptAndEncodeAsString(String decryptKey, String data) throws GException {
		return decryptAndEncodeAsString(decryptKey, data, null);
	}

	public static String decryptAndEncodeAsString(String decryptKey, byte[] data, Provider provider) throws GException {
		return bytesToString(decrypt(stringToBytes(decryptKey), data, provider));
	}

	public static String decryptAndEncodeAsString(String decryptKey, String base64EncodedEncryptedData,
			Provider provider) throws GException {
		return bytesToString(decrypt(stringToBytes(decryptKey), Base64.decode(base64EncodedEncryptedData), provider));
	}

	public static String encryptAndEncode(byte[] encryptKeyBytes, String data, Provider provider) throws GException {
		return encryptAndBase64Encode(encryptKeyBytes, data, provider);
	}

	private static String bytesToString(byte[] bytes) throws GException {
		try {
			return new String(bytes, "ISO-8859-1");
		}
		catch (UnsupportedEncodingException ex) {
			throw GException.packageException(ex, "Error in converting bytes to String. "
					+ "JVM does not support ISO-8859-1 encpding. DEMS needs support for ISO-8859-1 encoding");
		}
	}

	private static byte[] stringToBytes(String str) throws GException {
		try {
			if (str == null) {
				return null;
			}
			return str.getBytes("ISO-8859-1");
		}
		catch (UnsupportedEncodingException ex) {
			throw GException.packageException(ex, "Error in converting String to byte array. "
					+ "JVM does not support ISO-8859-1 encpding. DEMS needs support for ISO-8859-1 encoding");
		}
	}

	/**
	 * Hashes data using the key, and then returns the hash in alphanumeric
	 * format. Returns <code>null</code> if key or data is <code>null</code>.
	 * 
	 * @param key
	 * @param data
	 * @return
	 * @throws GException
	 */
	public static String fastCryptHashedAlpha(String key, String data) throws GException {
		try {
			if (key == null || data == null) {
				return null;
			}

			byte[] hashedData = FastCrypt.hash(data.getBytes(), data.length(), key, HASH_BIT_LENGTH);
			return FastCrypt.toAlpha(hashedData);
		}
		catch (Exception ex) {
			log.error(ex);
			throw new GException(ex, "Error occurred while creating a hashed alpha representation of data.");
		}
	}

	/**
	 * Creates a 3 DES key using the seed provided. The seed bytes are repeated
	 * or cropped to 24 bytes.
	 * 
	 * @param seed
	 *            The seed to be used.
	 * @return A secret key formed from the seed
	 * @throws GException
	 *             If anything fails.
	 */
	public static Key getSecretKey(String seed) throws GException {
		if (seed != null) {
			return getSecretKey(seed.getBytes());
		}
		else {
			throw new GException("The argument 'seed' cannot be null.");
		}
	}

	/**
	 * Creates a 3 DES key using the bytes provided. The bytes are repeated or
	 * cropped to 24 bytes.
	 * 
	 * @param keyBytes
	 *            The bytes to be used to construct key.
	 * @return A secret key formed from the seed
	 * @throws GException
	 *             If anything fails.
	 */
	public static Key getSecretKey(byte[] keyBytes) throws GException {
		if (keyBytes != null) {
			byte bytes[] = ByteArrayUtil.repeat(keyBytes, SecurityConstants.ENCRYPTION_3DES_KEYLENGTH);

			if (bytes.length < SecurityConstants.ENCRYPTION_3DES_KEYLENGTH) {
				throw new GException("Cannot Construct Triple DES key with " + bytes.length + "bytes");
			}
			return new SecretKeySpec(bytes, "DESede");
		}
		else {
			throw new GException("The argument 'keyBytes' cannot be null.");
		}
	}

	/**
	 * Repeats a given string until it reaches the specified length, and then
	 * crops the string to length.
	 * 
	 * @param toRepeat
	 *            The String that needs to be repeated.
	 * @param length
	 *            The length of the result
	 * @return The generated string. Will be of the length required
	 */
	public static byte[] repeat(String toRepeat, int length) {
		String toReturn = "";
		if (toRepeat.length() > length) {
			toReturn = toRepeat.substring(0, length);
		}
		else {
			while (toReturn.length() < length)
				toReturn += toRepeat;
		}
		return toReturn.substring(0, length).getBytes();
	}

	/**
	 * Constructs the client password from a random value, the system key and
	 * the seed.
	 * 
	 * @param systemKey
	 * @param seed
	 * @return
	 * @throws GException
	 */
	public static String getPassword(byte[] systemKey, String seed) throws GException {
		if (seed == null) {
			throw new GException("The argument 'seed' cannot be null");
		}

		SecureRandom rand = new SecureRandom();
		byte[] randomByte = new Long(rand.nextLong()).toString().getBytes();
		return getPassword(randomByte, systemKey, seed);
	}

	public static String getPassword(byte[] randomByte, byte[] systemKey, String seed) throws GException {
		if (seed == null) {
			throw new GException("The argument 'seed' cannot be null");
		}

		DynamicLengthDigest dld = new DynamicLengthDigest();
		QuadResKeyGen qResGen = new QuadResKeyGen();
		qResGen.setN(dld.digest(systemKey, systemKey.length, 8));

		randomByte = dld.digest(randomByte, randomByte.length, 8);
		byte[] key = qResGen.getRBytes(randomByte);

		byte[] encryptedByteSeed = EncryptionUtil.encryptWithJCE(stringToBytes(seed), "DES", key);

		return Base64.encodeAsBase64String(randomByte) + "@"
				+ Base64.encodeAsBase64String(encryptedByteSeed);
	}

	public static String getPasswordFromSeed(String userName, String seed, byte[] randomByte) throws GException {
		try {

			byte[] resultPassByte = ByteArrayUtil.concat(randomByte, (userName + seed).getBytes("ASCII"));

			return Base64.encodeAsBase64String(new DynamicLengthDigest().digest(resultPassByte,
					resultPassByte.length, 9));
		}
		catch (Exception e) {
			throw new GException(e, "Error Generating Password from Seed");
		}
	}

	public static String getPasswordFromSeed(String userName, String seed, SecretKey secretKey) throws GException {
		try {
			byte[] resultPassByte = EncryptionUtil.encryptWithJCE((userName + seed).getBytes("UTF8"), secretKey);

			return Base64.encodeAsBase64String(new DynamicLengthDigest().digest(resultPassByte,
					resultPassByte.length, 9));
		}
		catch (Exception e) {
			throw new GException(e, "Error Generating Password from Seed");
		}

	}

	public static String decryptAndEncodeAsString(byte[] decryptKey, String base64EncodedEncryptedData)
			throws GException {
		return bytesToString(decrypt(decryptKey, Base64.decode(base64EncodedEncryptedData), null));
	}

	public static String decryptAndEncodeAsString(byte[] decryptKey, String base64EncodedEncryptedData,
			Provider provider) throws GException {
		return bytesToString(decrypt(decryptKey, Base64.decode(base64EncodedEncryptedData), provider));
	}

	/**
	 * Checks if the given data is encrypted with the given secretKey.
	 * 
	 * @param encryptionKey
	 *            The key.
	 * @param encodedEncryptedData
	 *            The data.
	 * @param provider
	 * @return True, if the data is encrypted with the given key.
	 */
	public static boolean isEncryptedAndEncoded(byte[] encryptionKey, String encodedEncryptedData, Provider provider) {
		try {
			PasswordUtil.decryptAndEncodeAsString(encryptionKey, encodedEncryptedData, provider);
			return true;
		}
		catch (Exception ex) {
			return false;
		}
	}

	public static boolean isEncryptedAndEncoded(byte[] encryptionKey, String encodedEncryptedData) {
		return isEncryptedAndEncoded(encryptionKey, encodedEncryptedData, null);
	}
}
