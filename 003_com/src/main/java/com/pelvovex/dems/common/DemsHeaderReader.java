package com.pelvovex.dems.common;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.xml.util.SAXParserPool;
import com.pelvovex.fw.xml.util.impl.SAXParserPoolImpl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class DemsHeaderReader.
 */
public class DemsHeaderReader {

  /** The log. */
  private static Log           log            = Log.getLog(DemsHeaderReader.class);

  /** The header setters, keyed by element name. */
  private Map                  headerSetters;

  /** The parsers. */
  private SAXParserPool        parsers;

  /**
   * The Interface Setter.
   */
  private interface Setter {

    /**
     * Sets the header value.
     * 
     * @param header
     *          the header
     * @param data
     *          the data
     * @param start
     *          the start
     * @param length
     *          the length
     */
    public void set(DemsSoapHeader header, char[] data, int start, int length);
  }

  /**
   * Read limit for mark: 10 * 1024 * 1024 = 10485760 bytes. If the parser reads further before
   * reset, reset can fail, and that failure is only logged.
   */
  private static final int MAX_MESSAGE_SIZE = 10 * 1024 * 1024;

  /**
   * Instantiates a new dems header reader.
   */
  public DemsHeaderReader() {
    init();
  }

  /**
   * Sets the parser pool.
   * 
   * @param parsers
   *          the new parser pool
   */
  public void setParserPool(SAXParserPool parsers) {
    this.parsers = parsers;
  }

  /**
   * Registers the setters for the header elements.
   */
  public void init() {
    // Keyed by local element name within the dems namespace. Calling init again replaces every
    // registered setter.
    headerSetters = new HashMap();
    headerSetters.put(DemsSoapHeader.EL_CREATION_TIME, (Setter) new Setter() {

      public void set(DemsSoapHeader header, char[] data, int start, int length) {
        header.setCreationTime(new String(data, start, length));
      }
    });

    headerSetters.put(DemsSoapHeader.EL_HOST_NAME, (Setter) new Setter() {

      public void set(DemsSoapHeader header, char[] data, int start, int length) {
        header.setHostName(new String(data, start, length));
      }
    });

    headerSetters.put(DemsSoapHeader.EL_IP_ADDRESS, (Setter) new Setter() {

      public void set(DemsSoapHeader header, char[] data, int start, int length) {
        header.setIpAddress(new String(data, start, length));
      }
    });

    headerSetters.put(DemsSoapHeader.EL_MESSAGE_ID, (Setter) new Setter() {

      public void set(DemsSoapHeader header, char[] data, int start, int length) {
        header.setMessageId(new String(data, start, length));
      }
    });
  }

  /**
   * The Class HeaderHandler.
   */
  private class HeaderHandler extends DefaultHandler {

    /** The headers. */
    private DemsSoapHeaders headers;

    /** The header. */
    private DemsSoapHeader  header;

    /** The setter. */
    private Setter          setter;

    /** The text of the current header element. */
    private StringBuffer    text = new StringBuffer();

    /**
     * Returns the collected headers.
     *
     * @return headers
     */
    public DemsSoapHeaders getHeaders() {
      return headers;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String,
     * java.lang.String)
     */
    public void endElement(String uri, String local, String qname) throws SAXException {
      if (setter != null && header != null) {
        setter.set(header, text.toString().toCharArray(), 0, text.length());
        setter = null;
      }
      // A header is collected only when its closing tag is reached after a matching start tag.
      if (uri.equals("http://pelvovex.com/uri/products/intermediary/soap-header-exts") && local.equals(DemsSoapHeader.EL_DEMS_HEADER)) {
        if (header != null) {
          if (headers == null) {
            headers = new DemsSoapHeaders();
          }

          headers.addHeader(header);
        }
      } else if (uri.equals("http://pelvovex.com/uri/products/intermediary/soap-header-exts")
          && local.equals("dems_headers")) {
        // Closing the headers container stops the parse, so the rest of the message is never read.
        throw new TerminateParsingException();
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String,
     * java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String local, String qname, Attributes attrs)
        throws SAXException {
      // Reaching the SOAP Body also stops the parse, since headers cannot follow it.
      if (uri.equals("http://schemas.xmlsoap.org/soap/envelope/") && local.equals("Body")) {
        throw new TerminateParsingException();
      }

      if (uri.equals("http://pelvovex.com/uri/products/intermediary/soap-header-exts")) {
        if (local.equals(DemsSoapHeader.EL_DEMS_HEADER)) {
          header = new DemsSoapHeader();
        } else {
          // An unregistered element name yields a null setter, so its text is ignored.
          setter = (Setter) headerSetters.get(local);
          text.setLength(0);
        }
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    public void characters(char[] data, int start, int length) throws SAXException {
      // if the parent non-existent or if this element is not a dems header related
      // element ignore it
      if (setter == null || header == null) {
        return;
      }

      // Text the parser delivers in several chunks is joined and stored at the end tag.
      text.append(data, start, length);
    }
  }

  /**
   * The Class TerminateParsingException.
   */
  private class TerminateParsingException extends RuntimeException {
    // thrown to stop parsing once the headers end or the soap body starts
  }

  /**
   * Reads the dems soap headers from the stream.
   * 
   * @param istrm
   *          the istrm
   * 
   * @return the dems soap headers
   * 
   * @throws GException
   *           the g exception
   */
  public DemsSoapHeaders read(InputStream istrm) throws GException {
    DemsSoapHeaders result = null;
    // Falls back to the shared pool instance when no pool was set.
    SAXParserPool parsers = this.parsers;

    if (parsers == null) {
      parsers = SAXParserPoolImpl.getInstance();
    }

    SAXParser parser = parsers.borrowObject();

    try {
      // Mark and reset let the caller read the full message again after the headers are peeked.
      if (istrm.markSupported()) {
        istrm.mark(MAX_MESSAGE_SIZE);
      }

      HeaderHandler handler = new HeaderHandler();

      try {
        // NoCloseInputStream keeps the parser from closing the caller's stream.
        parser.parse(new NoCloseInputStream(istrm), handler);
      } catch (TerminateParsingException e) {
        // Headers are returned only when parsing is stopped this way. A document with neither a
        // headers container end nor a Body yields null.
        result = handler.getHeaders();
      } catch (Exception e) {
        throw new GException(e);
      } finally {
        if (istrm.markSupported()) {
          try {
            istrm.reset();
          } catch (IOException e) {
            log.error(e);
          }
        }
      }
    } finally {
      if (parser != null) {
        parsers.returnObject(parser);
      }
    }

    return result;
  }

  /**
   * The Class NoCloseInputStream.
   */
  private class NoCloseInputStream extends FilterInputStream {

    /**
     * Instantiates a new no close input stream.
     * 
     * @param istrm
     *          the istrm
     */
    public NoCloseInputStream(InputStream istrm) {
      super(istrm);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.FilterInputStream#close()
     */
    public void close() throws IOException {
    }
  }
}
