package com.pelvovex.fw.soap;

import java.util.Map;

public class AttachmentPart extends Part
{
	public AttachmentPart(Map headers, byte[] partBytes, long offset, long length)
	{
		super(headers, partBytes, offset, length);
	}

	// TODO: Add appropriate implementation of the method
	public boolean doesMatch(Map headerNames)
	{
		// Always reports no match, whatever headers are passed in.
		return false;
	}
}
