package com.pelvovex.fw.xml;

/**
 * Base64 encoding and decoding with the standard alphabet. Decoding skips characters outside
 * the alphabet, such as line breaks.
 */
public class Base64 {

	private Base64() {
	}

	public static char[] encode(byte[] data) {
		return encodeAsBase64String(data).toCharArray();
	}

	public static String encodeAsBase64String(byte[] data) {
		return org.apache.commons.codec.binary.Base64.encodeBase64String(data);
	}

	public static byte[] decode(char[] data) {
		return decode(new String(data));
	}

	public static byte[] decode(String data) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(data);
	}
}
