package com.pelvovex.fw.soap;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;

/**
 * Holds one MIME part as a slice of a possibly shared byte buffer, given by offset and length, or
 * as a DOM, or both. setDOM drops the bytes and setBytes drops the DOM.
 */
public class Part
{
	private boolean isDirty = false;
	private byte[] msgBytes = null;
	private long partStartOffset = 0;
	private long partBytesLength = 0;
	/* It'a a Map<String, String> or Map<String, List<String>> (as collection of multi-valued headers) */
	private Map mimePartHeaders = null;
	private Document msgDom = null;

	public Part(Map headers, byte[] msgBytes, long offset, long length)
	{
		this.mimePartHeaders = headers;
		this.msgBytes = msgBytes;
		this.partStartOffset = offset;
		this.partBytesLength = length;
	}

	public byte[] getBytes() throws GException
	{
		// Bytes are rebuilt from the DOM only when setDOM has dropped them. Whitespace is kept.
		if(msgBytes == null && msgDom != null)
		{
			boolean preserveSpace = true;
			this.msgBytes = XmlUtil.toByteArray(msgDom, preserveSpace);
			this.partStartOffset = 0;
			this.partBytesLength = msgBytes.length;
		}
		// Trims a shared buffer down to this part's slice, so the returned array starts at index 0
		// and holds exactly partBytesLength bytes.
		createLocalBytesCopy();
		// Reading the bytes counts as taking in the change, so the dirty flag is cleared.
		this.isDirty = false;
		return msgBytes;
	}

	// Creates a new copy of XML bytes of the length of payload only if
	// it was actually read from the whole data buffer
	private void createLocalBytesCopy()
	{
		// A slice is found only by a length mismatch. A part as long as its buffer is taken to
		// start at 0. Example: buffer of 1000 bytes, offset 200, length 300 gives a new 300-byte
		// array and offset 0. offset plus length must lie within the buffer, or arraycopy throws.
		if( msgBytes != null && (msgBytes.length != partBytesLength)) 
		{
			byte[] newBytes = new byte[(int)partBytesLength];
			System.arraycopy(msgBytes,(int)partStartOffset,newBytes,0,(int)partBytesLength);
			msgBytes = newBytes;
			partStartOffset = 0;
		}
	}

	public Document getDOM(DocumentBuilder domBuilder) throws GException
	{
		// The DOM is parsed once and cached until setBytes clears it. With neither bytes nor DOM
		// this returns null.
		if(msgDom == null)
		{
			// Need to check if msgBytes is a local copy for this message only.
			// If not then we will make a local copy to parse and create DOM.
			createLocalBytesCopy();
			if(msgBytes != null)
				msgDom = XmlUtil.parseDocument(msgBytes, domBuilder);
		}
		return msgDom;
	}

	public void setBytes(byte[] bytes)
	{
		// bytes must not be null, since its length is read here.
		this.setBytes(bytes, 0, bytes.length);
	}

	/**
	 * The caller's array is kept as is until a later getBytes or getDOM trims it. The dirty flag
	 * is left unchanged.
	 */
	public void setBytes(byte[] bytes, long offset, long length)
	{
		// Drop all bytes and their associated DOMs for the message for this part
		this.msgBytes = bytes;
		this.partStartOffset = offset;
		this.partBytesLength = length;
		this.msgDom = null;
	}

	public void setDOM(Document dom)
	{
		// Drop all bytes for this part
		this.msgDom = dom;
		// getBytes will serialize the DOM again.
		this.msgBytes = null;
		this.isDirty = true;
	}

	/**
	 * Returns only the requested headers that are present, holding the stored values (String or
	 * List). Returns null, not an empty map, when the input is empty or nothing matches.
	 */
	public Map getMimePartHeaders(String[] headerNames)
	{
		Map mimeHeaders = null;
		if(headerNames == null 
			|| headerNames.length == 0 
			|| mimePartHeaders == null
			|| mimePartHeaders.size()==0)
			return null;
		
		int i=0;
		for( ; i < headerNames.length; i++)
		{
			String headerName = headerNames[i];
			if(headerName != null)
			{
				Object headerValue = mimePartHeaders.get(headerName);
				if(headerValue != null)
				{
					if(mimeHeaders == null)
					{
						mimeHeaders = new HashMap();
					}
					mimeHeaders.put(headerName, headerValue);
				}
			}
		}
		return mimeHeaders;
	}

	/**
	 * Returns list of mime part header values for give header name
	 * @param headerName Mime part header name
	 * @return List
	 */
	public List getMimePartHeaderValues(String headerName)
	{
		List headerValues = null;
		if(mimePartHeaders != null && headerName != null)
		{
			Object headerValue = mimePartHeaders.get(headerName);
			if(headerValue != null)
			{
				headerValues = new ArrayList();
				// A stored value of any other type gives an empty list, not null.
				if ( headerValue instanceof String )
				{
					headerValues.add( headerValue );
				}
				else if ( headerValue instanceof List )
				{
					headerValues.addAll( (List)headerValue );
				}
			}
		}
		return headerValues;
	}
	
	/**
	 * Returns all mime part headers
	 * @return Map
	 */
	public Map getAllMimePartHeaders()
	{
		// TODO: Create an immutable Map and return it to callers instead of the mutable one.
		return mimePartHeaders;
	}

	//Checks whether the part bytes are changed or not
	public boolean isDirty()
	{
		return this.isDirty;
	}

	protected void setIsDirty()
	{
		//Marks the part content as changed
		this.isDirty = true;
	}

	//Returns the byte length of the part
	public long getPartBytesLength() throws GException
	{
		// For a part that holds only a DOM, the length is known only after serializing. Note that
		// getBytes also clears the dirty flag.
		if(msgBytes == null)
			getBytes();
		return this.partBytesLength;
	}
}
