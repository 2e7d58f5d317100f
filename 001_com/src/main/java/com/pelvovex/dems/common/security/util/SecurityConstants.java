/*
 * Shared names for JCE ciphers, mode and padding suffixes, key byte lengths and digests;
 * EncryptionUtil extends this class to use them unqualified.
 */
package com.pelvovex.dems.common.security.util;

public abstract class SecurityConstants {
	
	/**
	 * PKI key algorithm
	 */
	public static final String PKIKEY_ALGORITHM_RSA = "RSA";
	
	//Cryptographic algos
	public static final String ENCRYPTION_ALGORITHM_RSA = "RSA";
	public static final String ENCRYPTION_ALGORITHM_DES = "DES";
	public static final String ENCRYPTION_ALGORITHM_3DES = "DESede";
	public static final String ENCRYPTION_ALGORITHM_AES128 = "AES128";
	public static final String ENCRYPTION_ALGORITHM_AES256 = "AES256";
	/**
	 * EncryptionUtil appends this to any non-RSA algorithm, e.g. DESede/ECB/PKCS5Padding.
	 */
	public static final String ENCRYPTION_SYMMETRIC_MODE_PADDING = "/ECB/PKCS5Padding";
	/**
	 * Appended only when the algorithm equals RSA, giving RSA/ECB/PKCS1Padding.
	 */
	public static final String ENCRYPTION_ASYMMETRIC_MODE_PADDING = "/ECB/PKCS1Padding";
	public static final String ENCRYPTION_PKCS5PADDING = "/PKCS5Padding";
	public static final String ENCRYPTION_PKCS1PADDING = "/PKCS1Padding";
	public static final String ENCRYPTION_MODE_ECB = "ECB";

	//Crypto sizes
	public static final int ENCRYPTION_DES_KEYLENGTH = 8;
	/**
	 * Three 8-byte DES keys, 3 x 8 = 24; PasswordUtil.getSecretKey repeats short keys up to this
	 * length.
	 */
	public static final int ENCRYPTION_3DES_KEYLENGTH = 24;
	public static final int ENCRYPTION_AES128_KEYLENGTH = 16;
	public static final int ENCRYPTION_AES256_KEYLENGTH = 32;
	
	//Message digest algos
	public static final String MESSAGE_DIGEST_SHA1 = "SHA1";
	public static final String MESSAGE_DIGEST_MD5 = "MD5";

	//Key generation algorithm for password based encryption
	public static final String KEY_GEN_ALGORITHM_PBE = "PBE/PKCS5";	
}
