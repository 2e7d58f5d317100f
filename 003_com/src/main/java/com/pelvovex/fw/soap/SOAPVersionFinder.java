package com.pelvovex.fw.soap;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.io.FilterInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility class for determining the SOAP version of a message. The class is not thread safe.
 *
 */
public class SOAPVersionFinder {

  /**
   * Maximum amount of bytes that can be read while finding out the version, so the stream
   * can be reset afterwards.
   */
  private final static int MAX_MESSAGE_SIZE = 10 * 1024 * 1024; // 10MB

  /**
   * SOAP 1.1 Namespace URI
   */
  public static final String NS_URI_SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

  /**
   * SOAP 1.2 Namespace URI
   */
  public static final String NS_URI_SOAP12_ENVELOPE = "http://www.w3.org/2003/05/soap-envelope";

  private final static Log log = Log.getLog(SOAPVersionFinder.class);

  /**
   * Set by the handler from the root element; the handler clears all flags before setting them.
   */
  private String soapEnvelopeNamespace = null;

  /**
   * Flag indicating soap 1.1 is used.
   */
  private boolean isSOAP11 = false;

  /**
   * Flag indicating soap 1.2 is used.
   */
  private boolean isSOAP12 = false;

  /**
   * Flag indicating that the envelope element is not in the supported soap versions namespace
   */
  private boolean notSOAP = false;

  /**
   * Flag to indicate if this document is SOAP or not.
   *
   * @return true if the document root element is outside the two SOAP namespaces specified.
   */
  public boolean isNotSOAP() {
    return notSOAP;
  }

  /**
   * Flag to indicate if the document is SOAP 1.1.
   *
   * @return
   */
  public boolean isSOAP11() {
    return isSOAP11;
  }

  /**
   * Flag to indicate if the document is SOAP 1.2.
   *
   * @return
   */
  public boolean isSOAP12() {
    return isSOAP12;
  }

  /**
   * Return SOAP namespace extracted from the document
   *
   * @return
   */
  public String getSoapEnvelopeNamespace() {
    return soapEnvelopeNamespace;
  }

  /**
   * Unchecked so it can travel out of the handler through parser.parse and be caught below as
   * normal completion.
   */
  private class ParsingTerminatedException extends RuntimeException {
    private static final long serialVersionUID = 97867597867987L;
  }

  private class SAXHandler extends DefaultHandler {
    public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {

      // Only the root element is examined. Envelope in one of the two namespaces sets that
      // version, and anything else sets notSOAP.
      soapEnvelopeNamespace = null;
      isSOAP11 = false;
      isSOAP12 = false;
      notSOAP = false;
      if (NS_URI_SOAP_ENVELOPE.equals(uri) && "Envelope".equals(localName)) {
        soapEnvelopeNamespace = uri;
        isSOAP11 = true;
      }
      else if (NS_URI_SOAP12_ENVELOPE.equals(uri) && "Envelope".equals(localName)) {
        soapEnvelopeNamespace = uri;
        isSOAP12 = true;
      }
      else {
        notSOAP = true;
      }

      // Only the root element is needed; stop parsing
      throw new ParsingTerminatedException();
    }
  }

  /**
   * Reads only up to the root element, then rewinds the stream when mark is supported. Otherwise
   * the consumed bytes are lost to later readers.
   */
  public void parseInputStream(SAXParser parser, InputStream is)
    throws GException, SAXException {
    try {
      log.trace("SOAPFaultFinder:parse(InputStream)");
      // If the parser reads past the 10MB mark, reset fails and the error is only logged.
      if (is.markSupported()) // Make sure we can reset
        is.mark(MAX_MESSAGE_SIZE);

      // Avoid parser closing our stream
      parser.parse(new NoCloseInputStream(is), new SAXHandler());
    }
    catch (ParsingTerminatedException ex) { // Ok
    }
    catch (IOException ex) {
      // I/O errors are wrapped. SAXException from malformed input passes through unchanged.
      throw new GException(ex);
    }
    finally {
      if (is.markSupported()) try {
        is.reset();
      }
      catch (IOException e) {
        log.error(e);
      }
    }
  }

  public void parseReader(SAXParser parser, Reader reader)
    throws GException, SAXException {
    try {
      log.trace("SOAPFaultFinder:parse(Reader)");
      if (reader.markSupported()) // Make sure we can reset
        reader.mark(MAX_MESSAGE_SIZE);

      // Avoid parser closing our stream
      parser.parse(new InputSource(new NoCloseReader(reader)), new SAXHandler());
    }
    catch (ParsingTerminatedException ex) { // Ok
    }
    catch (IOException ex) {
      throw new GException(ex);
    }
    finally {
      if (reader.markSupported()) try {
        reader.reset();
      }
      catch (IOException e) {
        log.error(e);
      }
    }
  }

  private class NoCloseInputStream extends FilterInputStream {
    public NoCloseInputStream(InputStream istrm) {
      super(istrm);
    }

    /**
     * The parser closes its input when done. Ignoring close keeps the caller's stream open for the
     * reset and later reads.
     */
    public void close() throws IOException {
    } // Do not close!
  }

  private class NoCloseReader extends FilterReader {
    protected NoCloseReader(Reader reader) {
      super(reader);
    }

    public void close() throws IOException {
    } // Do not close!
  }

}
