package com.ixroza.fw.uri;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.URLCodec;

/**
 * The URIDecoder converts a String of hex chars back into bytes, 
 * followed by decoding using a character set. 
 * 
 * By default UTF8 is assumed, unless another is passed in the perameter.
 *
 */
public class URIDecoder
{
    private String charset;
    
    /**
     * Convinienct constructor that defaults to UTF-8 encoding.
     */
    public URIDecoder()
    {
        this("UTF-8");
    }
    
    /**
     * Accepts which encoding is used on the characters in the encoded string.
     * 
     * @param charset
     */
    public URIDecoder(String charset)
    {
        this.charset = charset;
    }
    
    /**
     * Performs the decoding.
     * 
     * @param encoded The string to decode.
     * 
     * @return The decoded string.
     */
    public String decode(String encoded)
    throws UnsupportedEncodingException, DecoderException
    {
        // The text is read as US-ASCII bytes and percent escapes become raw bytes, with + becoming
        // a space. Only then are the bytes read in the chosen charset, so under UTF-8 %C3%A9
        // decodes to one character. A malformed escape throws DecoderException.
        byte[] rawdata = URLCodec.decodeUrl(encoded.getBytes("US-ASCII"));
        return new String(rawdata, charset);
    }
}
