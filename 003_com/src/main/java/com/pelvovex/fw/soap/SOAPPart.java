/*
 * Wraps a byte range of a message as a SOAP part, with or without its own headers, passing all
 * arguments to Part.
 */
package com.pelvovex.fw.soap;

import java.util.Map;

public class SOAPPart extends Part {

	public SOAPPart(Map headers, byte[] msgData, long mimeSepEndStartOffset, long mimeSepEndEndOffset) {
		super(headers, msgData, mimeSepEndStartOffset,mimeSepEndEndOffset);
	}
	public SOAPPart(byte[] msgData, long mimeSepEndStartOffset, long mimeSepEndEndOffset) {
		super(null, msgData, mimeSepEndStartOffset,mimeSepEndEndOffset);
	}

}
