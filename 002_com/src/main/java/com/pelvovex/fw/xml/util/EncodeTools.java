package com.pelvovex.fw.xml.util;

import com.pelvovex.fw.xml.Base64;

import java.util.Arrays;

public final class EncodeTools {

	/**
	 * @return String Get a hex encoded string from a byte[] buffer offset refers
	 *         to how far in the buffer to start encoding, and len refers to the
	 *         total amount of bytes to encode
	 */
	public static String encodeHex(byte[] buf, int offset, int buflen) {
		// Two output characters per input byte; bytes offset to offset + buflen - 1 are encoded.
		byte[] newbuf = new byte[buflen * 2];
		for (int i = offset, j = 0, l = buflen + offset; i < l; i++) {

			// The unsigned shift and mask give the high nibble even for negative bytes. Example:
			// byte -1 gives 15 and 15, so "FF". Digits above 9 are written as uppercase letters.
			int k = (buf[i] >>> 4) & 0x0F;
			if (k <= 9) {
				newbuf[j] = (byte) (k + 0x30);
			} else {
				newbuf[j] = (byte) (k - 10 + 65);
			}
			j++;

			k = (buf[i]) & 0x0F;
			if (k <= 9) {
				newbuf[j] = (byte) (k + 0x30);
			} else {
				newbuf[j] = (byte) (k - 10 + 65);
			}
			j++;
		}
		return new String(newbuf);
	}

	/**
	 * @return String Get a hex encoded string from the first buflen bytes of a
	 *         byte[] buffer
	 */
	public static String encodeHex(byte[] buf, int buflen) {
		return encodeHex(buf, 0, buflen);
	}

	/**
	 * @return String Gets a hex encoded string from a string
	 */
	public static String encodeHex(String str) {
		byte[] bytes = str.getBytes();
		return encodeHex(bytes, 0, bytes.length);
	}

	public static byte[] decodeHex(String str) {
		byte[] strbuf = str.getBytes();
		// Reads two characters per output byte. Any character at or above 'A' is taken as a letter
		// digit, so input must use the uppercase form encodeHex writes.
		byte[] buf = new byte[(str.length() + 1) / 2];

		int j = 0;
		for (int i = 0; i < buf.length; i++) {
			if (strbuf[j] >= 'A') {
				buf[i] = (byte) ((strbuf[j] - 'A' + 10) << 4);
			} else {
				buf[i] = (byte) ((strbuf[j] - '0') << 4);
			}
			j++;
			if (strbuf[j] >= 'A') {
				buf[i] |= (byte) (strbuf[j] - 'A' + 10);
			} else {
				buf[i] |= (byte) (strbuf[j] - '0');
			}
			j++;
		}

		return buf;
	}

	public static String encode64(byte[] buf, int offset, int buflen) {
		return new String(com.pelvovex.fw.xml.Base64.encode(Arrays.copyOfRange(buf, offset, offset + buflen)));
	}

	public static String encode64(byte[] buf, int buflen) {
		return encode64(buf, 0, buflen);
	}

	public static String encode64(String str) {
		byte[] bytes = str.getBytes();
		return encode64(bytes, 0, bytes.length);
	}

	public static byte[] decode64(String str) {
		return com.pelvovex.fw.xml.Base64.decode(str.toCharArray());
	}

	static byte[] toBase64;
	static byte[] fromBase64;

	static {
		toBase64 = new byte[64];
		int j = 0;
		for (int i = 0x41; i <= 0x5a; i++) {
			toBase64[j++] = (byte) i;
		}
		for (int i = 0x61; i <= 0x7a; i++) {
			toBase64[j++] = (byte) i;
		}
		for (int i = 0x30; i <= 0x39; i++) {
			toBase64[j++] = (byte) i;
		}
		toBase64[j++] = (byte) 0x2b;
		toBase64[j++] = (byte) 0x2d;

		fromBase64 = new byte[128];
		// Entries not filled from toBase64 stay 0xff, marking bytes outside the table. The others
		// hold each byte's index in toBase64.
		java.util.Arrays.fill(fromBase64, (byte) 0xff);
		for (int i = 0; i < toBase64.length; i++) {
			fromBase64[toBase64[i]] = (byte) i;
		}
	}
}
