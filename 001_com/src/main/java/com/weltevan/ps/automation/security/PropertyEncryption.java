/*
 * Triple DES encrypts a plaintext, keyed by the fixed JVMErrorCode digest, and returns Base64
 * text.
 */
package com.weltevan.ps.automation.security;

import com.pelvovex.dems.common.JVMErrorCode;
import com.pelvovex.dems.common.security.util.PasswordUtil;

public class PropertyEncryption {

	public static String encryptString(String plainText) {

		String encryptedText = null;

		try {
			byte[] jvmErrorCode = JVMErrorCode.getJVMErrorCode();

			encryptedText = PasswordUtil.encryptAndBase64Encode(jvmErrorCode,
					plainText);
		} catch (Exception e) {
			// Wraps any failure as unchecked, so callers need no throws clause.
			throw new IllegalStateException("Unable to encrypt value", e);
		}

		return encryptedText;
	}
}
