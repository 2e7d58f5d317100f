package com.pelvovex.fw.soap.util.parsers;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.exception.sax.SAXParsingAbortedSuccessfullyException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is a SAX Parser based implementation for finding all parts (namely SOAP
 * headers and body parts) in a SOAP Envelope.
 *
 */
public class SOAPMsgSAXParser
{

    /**
     * The handler implementation of the SAX Parser
     */
    private class SAXHandler extends DefaultHandler
    {

        /**
         * Whether Soap Header has been started
         */
        private boolean soapHeaderVisited = false;

        /**
         * Whether the parser is inside SOAP Header 
         */
        private boolean insideSoapHeader = false;
        
        /**
         * Whether Soap Body has been started
         */
        private boolean soapBodyVisited = false;

        /**
         * Whether the parser is inside SOAP Body
         */
        private boolean insideSoapBody = false;

        /**
         * The part element within the SOAP Header or Body that this handler is considering
         */
        private QName currPart = null;

        /**
         * This is holds the number of times when the currPart has not been totally
         * parsed. Thus, if the currPart element contains two other nested elements
         * namely El1, and El2, with element names other than that of currPart, then
         * the parsing would go like:
         *   1) parsing start for currPart, so the reference count = 1
         *   2) parsing start for El1, no inc to reference count = 1
         *   3) parsing start for El2, no inc to reference count = 1
         *   4) parsing end for El2, no dec to reference count = 1
         *   5) parsing end for El1, no dec to reference count = 1
         *   6) parsing end for currPart, dec reference count = 0, currPart = null;
         */
        private int currPartRefCount = 0;

        /**
         * This maintains all the SOAP Header parts that we have considered so far
         * within the SOAP Header
         */
        private List soapHeaderParts = null;

        /**
         * This maintains all the SOAP Body parts that we have considered so far
         * within the SOAP Body
         */
        private List soapBodyParts = null;

        /**
         * Whether to stop parsing once the first SOAP Body part has been found
         */
        private boolean parseOnlyUptoFirstSoapBodyPart = false;

        /**
         * The constructor creates and returns a SAXHandler instance that considers
         * the parts specified by the user
         *
         * @param soapHeaderParts are the soap header parts to consider. If user does not
         *                        wants to load SOAP Header parts, s/he needs to pass it
         *                        as <code>null</code>.
         * @param soapBodyParts are the soap body parts to consider. If user does not
         *                      wants to load SOAP body parts, s/he needs to pass it
         *                      as <code>null</code>.
         */
        public SAXHandler(List soapHeaderParts, List soapBodyParts)
        {
            // Defaults to reading the whole Body rather than stopping at its first part.
            this(soapHeaderParts, soapBodyParts, false);
        }

        /**
         * The constructor creates and returns a SAXHandler instance that considers
         * the SOAP Header parts specified by the user
         *
         * @param soapHeaderParts are the soap header parts to consider. If user does not
         *                        wants to load SOAP Header parts, s/he needs to pass it
         *                        as <code>null</code>.
         * @param soapBodyParts are the soap body parts to consider. If user does not
         *                      wants to load SOAP body parts, s/he needs to pass it
         *                      as <code>null</code>.
         * @param parseOnlyUptoFirstSoapBodyPart is a flag that, if set to true,
         *                        stops the parsing as soon as the first SOAP
         *                        body part has been found.
         */
        public SAXHandler(List soapHeaderParts, List soapBodyParts, boolean parseOnlyUptoFirstSoapBodyPart)
        {
            // The lists are filled in place during parsing, so the caller reads the parts through
            // its own references.
            this.soapHeaderParts = soapHeaderParts;
            this.soapBodyParts = soapBodyParts;
            this.parseOnlyUptoFirstSoapBodyPart = parseOnlyUptoFirstSoapBodyPart;
        }

        /* (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            // Get the current element
            QName currElement = new QName(uri, localName);

            // Handle the SOAP Header
            if (!soapHeaderVisited && uri.equals("http://schemas.xmlsoap.org/soap/envelope/") && localName.equals("Header"))
            {
                // Only the first Header in the SOAP 1.1 envelope namespace starts header
                // collection. A later one is treated like any other element. Envelopes in another
                // namespace match neither Header nor Body, so nothing is collected.
                soapHeaderVisited = true;
                insideSoapHeader = true;
                return;
            }

            // Handle the parts within the SOAP Header
            if (insideSoapHeader && currPart == null)
            {
                // Since current part is null, thus let's consider the current element
                // as the part that we need to consider. Thus, we create a part, add
                // it to our list of parts. Then, we mark the fact that we have started
                // considering it (the current part) by incrementing its reference count
                // to 1
                if (soapHeaderParts == null)
                {
                    // A list created here stays inside the handler and is never returned. Only a
                    // list passed in by the caller receives the parts.
                    soapHeaderParts = new ArrayList();
                }
                // Only the outermost element under Header becomes a part. While it is open,
                // currPart is non-null, so its descendants fall through to the nesting count
                // below.
                currPart = currElement;

                // The list gets QName values, not part objects. A repeated header name is added
                // again, so duplicates are kept.
                soapHeaderParts.add(currPart);
                // The count is always 0 while currPart is null, so this sets it to 1.
                currPartRefCount++;

                return;
            }

            // Handle the SOAP Body
            if (!soapBodyVisited && uri.equals("http://schemas.xmlsoap.org/soap/envelope/") && localName.equals("Body"))
            {
                soapBodyVisited = true;
                insideSoapBody = true;
                return;
            }

            // Handle the parts within the SOAP Body
            if (insideSoapBody && currPart == null)
            {
                // Since current part is null, thus let's consider the current element
                // as the part that we need to consider. Thus, we create a part, add
                // it to our list of parts. Then, we mark the fact that we have started
                // considering it (the current part) by incrementing its reference count
                // to 1
                if (soapBodyParts == null)
                {
                    soapBodyParts = new ArrayList();
                }
                currPart = currElement;

                soapBodyParts.add(currPart);
                currPartRefCount++;

                // Since we have already started parsing the part, and if the flag
                // to parse only upto first SOAP body part has been set to true, we
                // abort the parsing as of now
                if (parseOnlyUptoFirstSoapBodyPart)
                {
                    // Thrown only after the part is added, so the first body part is recorded.
                    // parse treats this exception as normal completion.
                    throw new SAXParsingAbortedSuccessfullyException();
                }
                return;
            }

            // A nested element with the same name as the current part raises
            // the reference count of the current part
            if (currPart != null && currElement.equals(currPart))
            {
                // Counting same-named descendants keeps the part open until its own end tag.
                // Example: <a><a/></a> goes 1, then 2, back to 1 at the inner end and 0 at the
                // outer end. Without the count the inner end tag would close the part early.
                // Elements with other names never change the count.
                currPartRefCount++;
            }

        }

        /* (non-Javadoc)
         * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
         */
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            // Get the current element
            QName currElement = new QName(uri, localName);

            // Handle the SOAP Header
            if (insideSoapHeader && uri.equals("http://schemas.xmlsoap.org/soap/envelope/") && localName.equals("Header"))
            {
                // Once Header closes, no later element is taken as a header part.
                insideSoapHeader = false;
                return;
            }

            // Handle the SOAP Body
            if (insideSoapBody && uri.equals("http://schemas.xmlsoap.org/soap/envelope/") && localName.equals("Body"))
            {
                // Indicate we have parsed the whole SOAP Body, so stop parsing now.
                //
                throw new SAXParsingAbortedSuccessfullyException();
            }

            // An element with the same name as the current part ends, so lower the
            // reference count of the current part.
            if (currPart != null && currElement.equals(currPart))
            {
                // Only an end tag with the part's namespace and local name lowers the count.
                // Prefixes do not matter, because QName equality ignores them.
                currPartRefCount--;

                // Since now we have completed parsing this part, mark the current part
                // as null.
                if (currPartRefCount == 0)
                {
                    // Clearing currPart lets the next sibling under Header or Body become a new
                    // part.
                    currPart = null;
                }
            }
        }

    }

    /** 
     * This method parses the SOAP Envelope contained by the InputStream
     * container passed into it. The Envelope is parsed using the 
     * passed in parser and for the parts specified passed into it.
     * 
     * @param parser is the SAXParser object for use to parse the contained
     *        SOAP Envelope. NOTE that this parser has to be namespace aware.
     * @param is is the InputStream that is containing the Envelope that
     *        we need to parse using SAX processor.
     * @param soapHeaderParts is the list of SOAP Header parts that we are
     *        interested in.
     * @param soapBodyParts is the list of SOAP Body parts that we are 
     *        interested in.
     * @param parseOnlyUptoFirstSoapBodyPart is a flag that signals if the
     *        parsing should stop as soon as the first part of the SOAP
     *        Body has been found
     */
    public void parse(SAXParser parser, InputStream is, List soapHeaderParts, List soapBodyParts, boolean parseOnlyUptoFirstSoapBodyPart) throws GException
    {
        // Check if parser is namespace aware or not.
        if (!parser.isNamespaceAware())
        {
            // Checked first because without namespace processing SAX reports empty URIs and local
            // names, so no Header or Body would ever match.
            throw new GException("SAX Parser received is not namespace aware. So, cannot be used for the task.");
        }

        try
        {
            // A new handler per call, so no state carries between parses. Results reach the caller
            // only through the lists passed in.
            parser.parse(is, new SAXHandler(soapHeaderParts, soapBodyParts, parseOnlyUptoFirstSoapBodyPart));
        }
        catch (SAXParsingAbortedSuccessfullyException ex)
        {
        	// We have been told to abort successfully, so lets consider this successfully done
        }
        catch (SAXException ex)
        {
            // Handler aborts, raised at the end of Body or after the first body part, land in the
            // catch above and count as success, keeping what was collected; content after Body is
            // never read. Any other SAX failure, including malformed XML, is wrapped here.
            throw GException.packageException(ex, "Error in parsing the xml stream received.");
        }
        catch (IOException ex)
        {
            throw GException.packageException(ex, "Error in reading (while parsing) from the InputStream received");
        }
    }

    /** 
     * This method parses the SOAP Envelope contained by the byte[]
     * passed into it. The Envelope is parsed using the 
     * passed in parser and for the parts specified passed into it.
     * 
     * @param parser is the SAXParser object for use to parse the contained
     *        SOAP Envelope. NOTE that this parser has to be namespace aware.
     * @param buf is the byte[] that is containing the Envelope that we 
     *        need to parse using SAX processor.
     * @param offset is the offset in the byte[] where the Envelope starts.
     * @param length is the length of the Envelope in the byte[] that we 
     *        are interested in parsing.
     * @param soapHeaderParts is the list of SOAP Header parts that we are
     *        interested in.
     * @param soapBodyParts is the list of SOAP Body parts that we are 
     *        interested in.
     * @param parseOnlyUptoFirstSoapBodyPart is a flag that signals if the
     *        parsing should stop as soon as the first part of the SOAP
     *        Body has been found
     */
    public void parse(SAXParser parser, byte[] buf, int offset, int length, List soapHeaderParts, List soapBodyParts, boolean parseOnlyUptoFirstSoapBodyPart) throws GException
    {
        // Write the byte[] into the a local InputStream
        InputStream is = new ByteArrayInputStream(buf, offset, length);
        
        // Parse the input stream now
        parse(parser, is, soapHeaderParts, soapBodyParts, parseOnlyUptoFirstSoapBodyPart);
    }

    /** 
     * This method parses the SOAP Envelope contained by the byte[]
     * passed into it. The Envelope is parsed using the 
     * passed in parser and for the parts specified passed into it.
     * 
     * @param parser is the SAXParser object for use to parse the contained
     *        SOAP Envelope. NOTE that this parser has to be namespace aware.
     * @param buf is the byte[] that is containing the Envelope that we 
     *        need to parse using SAX processor.
     * @param soapHeaderParts is the list of SOAP Header parts that we are
     *        interested in.
     * @param soapBodyParts is the list of SOAP Body parts that we are 
     *        interested in.
     * @param parseOnlyUptoFirstSoapBodyPart is a flag that signals if the
     *        parsing should stop as soon as the first part of the SOAP
     *        Body has been found
     */
    public void parse(SAXParser parser, byte[] buf, List soapHeaderParts, List soapBodyParts, boolean parseOnlyUptoFirstSoapBodyPart) throws GException
    {
        parse(parser, buf, 0, (buf == null ? 0 : buf.length), soapHeaderParts, soapBodyParts, parseOnlyUptoFirstSoapBodyPart);
    }

    /** 
     * This method parses the SOAP Envelope contained by the byte[]
     * passed into it. The Envelope is parsed using the 
     * passed in parser and for the parts specified passed into it.
     * 
     * @param parser is the SAXParser object for use to parse the contained
     *        SOAP Envelope. NOTE that this parser has to be namespace aware.
     * @param buf is the byte[] that is containing the Envelope that we 
     *        need to parse using SAX processor.
     * @param soapHeaderParts is the list of SOAP Header parts that we are
     *        interested in.
     * @param soapBodyParts is the list of SOAP Body parts that we are 
     *        interested in.
     */
    public void parse(SAXParser parser, byte[] buf, List soapHeaderParts, List soapBodyParts) throws GException
    {
        // Same as passing false: the whole Body is parsed.
        parse(parser, buf, 0, (buf == null ? 0 : buf.length), soapHeaderParts, soapBodyParts, false);
    }

    /**
     * This is a utility method that enables namespace for a SAX Parser object.
     * 
     * @param parser is the SAXParser object to enable the namespace handling
     *        for.
     */
    public static void enableNamespaceAware(SAXParser parser) throws GException
    {
        try
        {
            // Check if the SAXParser received is not already namespace aware
            if (parser != null && !parser.isNamespaceAware() && parser.getXMLReader() != null)
            {
                // Acts only when the parser exists, is not already namespace aware and has an
                // XMLReader. A null parser returns without error.
                parser.getXMLReader().setFeature("http://xml.org/sax/features/namespaces", true);
            }
        }
        catch (SAXNotRecognizedException ex)
        {
            // SAXNotRecognizedException and SAXNotSupportedException extend SAXException, so their
            // catches must stay ahead of the general one or the code will not compile.
            throw GException.packageException(ex, "Parser does not support namespaces. So, not suitable for the task.");
        }
        catch (SAXNotSupportedException ex)
        {
            throw GException.packageException(ex, "Not able set parser to make it a namespace aware parser");
        }
        catch (SAXException ex)
        {
            throw GException.packageException(ex, "Error in enabling the namespaces on the SAX parser.");
        }
    }

}
