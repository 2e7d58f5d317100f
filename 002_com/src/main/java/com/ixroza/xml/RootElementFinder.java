/*
 * Reads only as far into an XML stream as its first element, so a caller can see the root's name
 * and attributes and still read the stream afterwards. findRootElement marks the stream and parses
 * it with a parser from the configured SAXParserSource. The Handler records the first startElement
 * and throws ParsingTerminatedException to stop the parse. The stream is reset afterwards when it
 * supports marking. setParser, or the one-argument constructor, must supply the source before
 * findRootElement is called.
 */
package com.ixroza.xml;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.ixroza.fw.xml.SAXParserSource;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class RootElementFinder {
  
  private static final Log log = Log.getLog(RootElementFinder.class);
  /**
   * Read limit passed to mark. If the parser consumes more than this many bytes before stopping,
   * the later reset may fail, and that failure is only logged.
   */
  private static final int MAX_MESSAGE_SIZE = 10240;
    
  public class ElementData {
    private String uri;
    private String localName;
    private QName qname;
    private Attributes attributes;
    
    
    private ElementData(String uri, String localName, QName qname, Attributes attributes) {
      super();
      this.uri = uri;
      this.localName = localName;
      this.qname = qname;
      this.attributes = attributes;
    }
    public QName getQName() {
      return this.qname;
    }
    
    public Attributes getAttributes() {
      return this.attributes;
    }
    public String getUri() {
      return uri;
    }
    public String getLocalName() {
      return localName;
    }
    
    
    
  }
  
  /**
   * Turns the parser's close call into a no-op, so the caller's stream stays open for reset and
   * further reading.
   */
  private class NoCloseInputStream extends FilterInputStream {
    public NoCloseInputStream(InputStream istrm) {
      super(istrm);
    }

    @Override
    public void close() throws IOException {
    }
  }

  private class Handler extends DefaultHandler {
    ElementData element;

    public ElementData getElementData() {
      return element;
    }
    
    /**
     * Ends parsing if an element is encountered.
     */
    @Override
    public void startElement(String uri, String localName, String qname,
        Attributes attributes) throws SAXException {
      // The attributes are copied because SAX parsers may reuse the Attributes object after the
      // callback returns. The QName is built from the namespace URI and local name, so any prefix
      // in qname is dropped.
      element = new ElementData(uri, localName, new QName(uri, localName),
          new AttributesImpl(attributes));
      throw new ParsingTerminatedException();
    }
  }

  private class ParsingTerminatedException extends RuntimeException {
  }

  public RootElementFinder() {
  }

  public RootElementFinder(SAXParserSource parser) {
    setParser(parser);
  }

  public void setParser(SAXParserSource parser) {
    this.parserSource = parser;
  }

  private SAXParserSource parserSource;

  public ElementData findRootElement(InputStream is) throws GException {
    Handler handler = new Handler();
    SAXParser parser = parserSource.getParser();
    try {
      if (is.markSupported()) {
        is.mark(MAX_MESSAGE_SIZE);
      }
      parser
          .parse(new NoCloseInputStream(is), handler);
    } catch (ParsingTerminatedException ex) {
      // The normal outcome: the handler stopped the parse at the first element.
      return handler.getElementData();
    } catch (SAXParseException e) {
      // A parse error reported without a line number gives null instead of INVALID_XML.
      if (e.getLineNumber() != -1) {
        throw new GException(ErrorCode.INVALID_XML, e);
      }
      return null;
    } catch (Exception ex) {
      throw new GException(ErrorCode.INVALID_XML, ex);
    } finally {
      if(is.markSupported()) {
        try {
          is.reset();
        } catch (IOException e) {
          log.error(e);
        }
      }
    }

    // Reached only when the parse finishes without any element start.
    return null;
  }
}
