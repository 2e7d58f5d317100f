package com.pelvovex.dems.common.security.util;

public abstract class SecurityConstants {

	/**
	 * PKI Key Algorithm RSA
	 */
	public static final String PKIKEY_ALGORITHM_RSA = "RSA";

	/**
	 * Encryption Algorithm RSA
	 */
	public static final String ENCRYPTION_ALGORITHM_RSA = "RSA";

	/**
	 * Encryption Algorithm DES
	 */
	public static final String ENCRYPTION_ALGORITHM_DES = "DES";

	/**
	 * Encryption Algorithm 3DES
	 */
	public static final String ENCRYPTION_ALGORITHM_3DES = "DESede";

	/**
	 * Encryption Algorithm AES128
	 */
	public static final String ENCRYPTION_ALGORITHM_AES128 = "AES128";

	/**
	 * Encryption Algorithm AES256
	 */
	public static final String ENCRYPTION_ALGORITHM_AES256 = "AES256";

	/**
	 * ENCRYPTION_MODE_PADDING
	 */
	public static final String ENCRYPTION_SYMMETRIC_MODE_PADDING = "/ECB/PKCS5Padding";

	/** ENCRYPTION_MODE_PADDING */
	public static final String ENCRYPTION_ASYMMETRIC_MODE_PADDING = "/ECB/PKCS1Padding";

	/**
	 * GLOBAL_ENCRYPTION Mode PKCS5Padding
	 */
	public static final String ENCRYPTION_PKCS5PADDING = "/PKCS5Padding";

	/**
	 * GLOBAL_ENCRYPTION Mode PKCS1Padding
	 */
	public static final String ENCRYPTION_PKCS1PADDING = "/PKCS1Padding";

	/**
	 * ENCRYPTION MODE ECB
	 */
	public static final String ENCRYPTION_MODE_ECB = "ECB";

	/**
	 * ENCRYPTION DES KEYLENGTH
	 */
	public static final int ENCRYPTION_DES_KEYLENGTH = 8;

	/**
	 * ENCRYPTION 3DES KEYLENGHT
	 */
	public static final int ENCRYPTION_3DES_KEYLENGTH = 24;

	/**
	 * ENCRYPTION AES128 KEYLENGTH
	 */
	public static final int ENCRYPTION_AES128_KEYLENGTH = 16;

	/**
	 * ENCRYPTION AES256 KEYLENGTH
	 */
	public static final int ENCRYPTION_AES256_KEYLENGTH = 32;

	/**
	 * MessageDigest SHA1
	 */
	public static final String MESSAGE_DIGEST_SHA1 = "SHA1";

	/**
	 * MessageDigest MD5
	 */
	public static final String MESSAGE_DIGEST_MD5 = "MD5";

	/**
	 * Key gen algorithm
	 */
	public static final String KEY_GEN_ALGORITHM_PBE = "PBE/PKCS5";

	/**
	 * XMLSignature namespace URI
	 */
	public static final String XML_SIGNATURE_NAMESPACE = "http://www.w3.org/2000/09/xmldsig#";

	/**
	 * XMLSignature algorithm for DSA - SHA1 signer
	 */
	public static final String SIGNATURE_DSA = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";

	/**
	 * XMLSignature algorithm for RSA - SHA1 signer
	 */
	public static final String SIGNATURE_RSA = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
}
