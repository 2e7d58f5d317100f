/*
 * Converts between hexadecimal text and byte arrays, two digits per byte, with the first digit as
 * the high nibble. Null input yields null, hexToBytes accepts either letter case, and the String
 * form is upper case.
 */
package com.pelvovex.fw.util;

public class HexUtil {

    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }
        return hexToBytes(hexString.toCharArray());
    }

    public static byte[] hexToBytes(char[] charArray) {
        if (charArray == null) {
            return null;
        }
        // Odd lengths round up, so "ABC" gives two bytes: 0x0A from the padded lone first digit,
        // then 0xBC.
        byte[] returnBytes = new byte[charArray.length % 2 == 0 ? charArray.length / 2 :
                                        charArray.length / 2 + 1];
        int startIdx = charArray.length % 2 == 0 ? 0 : 1;
        int returnBytesIdx = 0;
        if (startIdx == 1) {
            // odd length: the first digit is padded with a leading '0'
            char lowChar = '0';
            char highChar = charArray[0];
            returnBytes[returnBytesIdx++] = (byte)(((Character.digit(lowChar, 16) << 4) | 
                                                   Character.digit(highChar, 16)) & 0xFF);
        }
        // Consumes two characters per pass; startIdx leaves an even count, so i never runs past
        // the end.
        for (int i = startIdx; i < charArray.length; ) {
            char lowChar = charArray[i++];
            char highChar = charArray[i++];
            returnBytes[returnBytesIdx++] = (byte)(((Character.digit(lowChar, 16) << 4) | 
                                                       Character.digit(highChar, 16)) & 0xFF);
        }
        return returnBytes;
    }
    
    public static char[] bytesToHexAsCharArray(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        char[] hexChars = new char[byteArray.length * 2];
        int j = 0;
        for (int i = 0; i < byteArray.length; i++) {
            byte b = byteArray[i];
            // Masking after the shift removes sign extension, so byte -1 becomes the digits 15 and
            // 15, giving "ff".
            hexChars[j++] = Character.forDigit(((b & 0xF0) >> 4) & 0xF, 16);
            hexChars[j++] = Character.forDigit((b & 0xF) & 0xF, 16);
        }
        return hexChars;
    }
    
    public static String bytesToHexAsString(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        // forDigit emits lower-case letters, so they are upper-cased here.
        return new String(bytesToHexAsCharArray(byteArray)).toUpperCase();
    }
    
    /**
     * Round-trips an odd-length sample, so the second printed line gains a leading 0.
     */
    public static void main(String[] args) {
        byte[] returnBytes = hexToBytes("1234567890ABC");
        System.out.println(new String(returnBytes));
        System.out.println(bytesToHexAsString(returnBytes));
    }
}
