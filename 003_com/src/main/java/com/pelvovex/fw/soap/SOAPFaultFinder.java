package com.pelvovex.fw.soap;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Finds if the SOA message has a Fault. The corner cases are when there are namespace attributes
 * (xmlns) in the body and subsequent details within body in form of DOM are not required.
 */
public class SOAPFaultFinder
{
	/**
	 * Uses SAX and stops as soon as the answer is known, so no DOM of the body is built.
	 */
	private static final Log log = Log.getLog(SOAPFaultFinder.class);
	private static final String NS_URI_SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String ELEM_SOAP_BODY = "Body";
	private static final String ELEM_SOAP_FAULT = "Fault";
	private static final String ELEM_FAULT_CODE = "faultcode";
	private static final String ELEM_FAULT_STRING = "faultstring";
	/* assume message in buf is not > 10 Mb */
	private static final int MAX_MESSAGE_SIZE = 10*1024*1024; 	

	/**
	 * Only the handler sets these, and parse never clears them, so a reused finder keeps earlier
	 * values unless they are overwritten.
	 */
	private boolean containSoapFault = false;
	private String faultCode = null;
	private String faultString = null;
	private boolean requireFaultCodeAndString = false; 
	
	public SOAPFaultFinder()
	{
	}
	
	/**
	 * Creates the fault finder
	 * @param details false does not require the fault details
	 */
	public SOAPFaultFinder(boolean details)
	{
		this.requireFaultCodeAndString = details;
	}
	
	/**
	 * Checks if the message contains a SOAP Fault
	 * @return boolean
	 */
	public boolean containsSOAPFault()
	{
		return this.containSoapFault;
	}
	
	/**
	 * The code in SOAP Fault
	 * @return String
	 */
	public String getFaultCode() 
	{
		return this.faultCode;
	}
	
	/**
	 * The string in SOAP Fault
	 * @return String
	 */
	public String getFaultString()
	{
		return this.faultString;
	}
	
	/** 
	 * Set detail flag
	 * @param detail
	 */
	public void setRequireFaultCodeAndString(boolean detail)
	{
		this.requireFaultCodeAndString = detail;
	}
	
	public void parse(SAXParser parser, InputStream is)
	throws GException, SAXException
	{
		// Matching goes by namespace uri and local name, and a parser that is not namespace aware
		// would give these empty.
		if (!parser.isNamespaceAware()) {
	      throw new GException("SAX Parser received is not namespace aware. So, cannot " +
	      "be used for the task.");
	  }	
		
	  try 
	  {
			Logger.trace("SOAPFaultFinder:Reading from stream [" + is + "] available = " + is.available());
			// Marking lets the finally block rewind, so the caller can read the same message
			// again.
			if (is.markSupported())
			{
				is.mark(MAX_MESSAGE_SIZE);
			}
			// The wrapper keeps the parser from closing the caller's stream, which reset needs.
			// ParsingTerminatedException is the handler's way to stop early and is not an error.
			parser.parse(new NoCloseInputStream(is), new SAXHandler());
	  }
	  catch (ParsingTerminatedException ex)
	  {
	  }
	  catch (java.io.IOException ex)
	  {
	  	// IO errors are wrapped. SAXException passes through unchanged.
	  	throw new GException(ex);
	  }
	  finally
	  {
			// Runs after an early stop or a failure too. A failed reset is only logged.
			if(is.markSupported())
			{
				try
				{
					is.reset();
				} 
				catch (IOException e)
				{
					Logger.error(e);
				}
			}
	  }
	}
 	
	private void parse(SAXParser parser, byte[] buf, int offset, int length)
	throws GException, SAXException
	{
	  // ByteArrayInputStream supports mark, so this path always rewinds.
	  InputStream is = new ByteArrayInputStream(buf, offset, length);
	  this.parse(parser, is);
	}
	
	/**
	 * Parses the message till SOAP Fault found or the body end element is found 
	 * if the fault was requested.
	 * @param parser
	 * @param buf
	 * @throws GException
	 * @throws SAXException
	 */
 	public void parse(SAXParser parser, byte[] buf) 
 	throws GException, SAXException
 	{  	
 		this.parse(parser, buf, 0, buf == null ? 0 : buf.length);
 	}
 	
 	private class SAXHandler extends DefaultHandler
 	{
 		private boolean matchNextElementAsSoapFault = false;
 		private boolean insideFaultCode = false;
 		private boolean insideFaultString = false;
 		private StringBuffer faultCodeBuf = null;
 		private StringBuffer faultStringBuf = null;

 	  public void startElement(String uri, String localName, 
					String qName, Attributes attributes) throws SAXException
		{
 	  	// After Body, only its first child element is looked at. A Fault there counts. Anything
 	  	// else means no fault, and parsing stops, as with <Body><GetQuoteResponse>.
 	  	if (this.matchNextElementAsSoapFault)
 	  	{
 	  		if (NS_URI_SOAP_ENVELOPE.equals(uri)
 	  				&& ELEM_SOAP_FAULT.equals(localName))
 	  		{
 	  			containSoapFault = true;
 	  			if (!requireFaultCodeAndString)
 	  			{
 	  			  throw new ParsingTerminatedException();
 	  			}
 	  			// Details are wanted, so parsing goes on to collect faultcode and faultstring.
 	  			this.matchNextElementAsSoapFault = false;
 	  		}
 	  		else
 	  		{
 	  			containSoapFault = false;
 	  			throw new ParsingTerminatedException();
 	  		}
 	  		return;
 	  	}
 	  	
 	  	if (NS_URI_SOAP_ENVELOPE.equals(uri)
 	  			&& ELEM_SOAP_FAULT.equals(localName))
 	  	{
 	  		containSoapFault = true;
 	  		if (!requireFaultCodeAndString)
 	  		{
 	  	    // Without details, stop at the first Fault found.
 	  	    throw new ParsingTerminatedException();
 	  		}
 	  	}
 	  	else if (NS_URI_SOAP_ENVELOPE.equals(uri)
 	  			&& ELEM_SOAP_BODY.equals(localName))
 	  	{
 	  		matchNextElementAsSoapFault = true;
 	  	}
 	  	else if (uri == null || uri.equals(""))
 	  	{
 	  		if (ELEM_FAULT_CODE.equals(localName))
 	  		{
 	  			insideFaultCode = true;
 	  			faultCodeBuf = new StringBuffer();
 	  		}
 	  		else if (ELEM_FAULT_STRING.equals(localName))
 	  		{
 	  			insideFaultString = true;
 	  			faultStringBuf = new StringBuffer();
 	  		}
 	  	}
 	  }
 	  
		public void endElement(String uri, 
				String localName, String qName) throws SAXException 
		{
			if (uri == null || uri.equals(""))
			{
				if (ELEM_FAULT_CODE.equals(localName))
				{
					insideFaultCode = false;
					// The text is taken at the end tag. The buffer is null if no start tag was
					// seen.
					if (faultCodeBuf != null)
					{
						faultCode = faultCodeBuf.toString();
					}
				}
				else if (ELEM_FAULT_STRING.equals(localName))
				{
					insideFaultString = false;
					if (faultStringBuf != null)
					{
						faultString = faultStringBuf.toString();
					}
				}
			}
		}
		
		public void characters(char[] buf, int startIndex, int len)
		throws SAXException
		{
			// Text may arrive in several chunks, so it is appended.
			if (insideFaultCode)
			{
				faultCodeBuf.append(buf, startIndex, len);
			}
			else if (insideFaultString)
			{
				faultStringBuf.append(buf, startIndex, len);
			}
		}

 	}
 	
 	/**
 	 * Unchecked, so it can leave handler callbacks that may only declare SAXException, and parse
 	 * then catches it.
 	 */
 	private class ParsingTerminatedException extends RuntimeException
 	{
 		
 	}
 	
 	private class NoCloseInputStream extends FilterInputStream
 	{
 		public NoCloseInputStream(InputStream istrm)
 		{
 			super(istrm);
 		}
 		
 		/**
 		 * Close is ignored so the caller's stream stays open for reset and reuse.
 		 */
 		public void close() throws IOException
 		{
 			// do not close the stream
 		}
 	}
}
