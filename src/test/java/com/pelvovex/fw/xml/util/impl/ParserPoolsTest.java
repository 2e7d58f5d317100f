/*
 * Exercises the pooled JAXP helpers. DOMBuilderPoolImpl, SAXParserPoolImpl and TransformerPoolImpl
 * lend objects through borrowObject, take them back through returnObject, and getActive counts
 * what is currently lent. The tests check that lent parsers are namespace-aware and that
 * validating instances reject a document the plain ones accept. They also check that pooled
 * transformers handle file, stream and reader sources and results, and that a capped non-blocking
 * pool fails instead of waiting. The last test feeds factory-bean factories into thread-local
 * sources, which hand each thread its own object.
 */
package com.pelvovex.fw.xml.util.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixroza.fw.transform.SOATransformer;
import com.ixroza.fw.xml.impl.DocumentBuilderFactoryBean;
import com.ixroza.fw.xml.impl.SAXParserFactoryBean;
import com.ixroza.fw.xml.impl.ThreadLocalDocumentBuilderSource;
import com.ixroza.fw.xml.impl.ThreadLocalSAXParserSource;
import com.ixroza.fw.xml.impl.ThreadLocalTransformerSource;
import com.ixroza.fw.xml.impl.TransformerFactoryBean;
import com.ixroza.xmlparsers.JAXPFactoryProvider;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.XmlUtil;
import com.pelvovex.fw.xml.util.DOMBuilderPoolService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser, SAX and transformer pools, the thread-local sources and the factory beans with the JAXP
 * provider.
 */
public class ParserPoolsTest {

    /**
     * A prefixed root with two a:c children, so a namespace-aware parser must report urn:a as the
     * URI and c as the local name.
     */
    private static final String XML = "<a:r xmlns:a='urn:a'><a:c>1</a:c><a:c>2</a:c></a:r>";

    @Test
    public void poolsLendWorkingParsersAndTransformers() throws Exception {
        DOMBuilderPoolImpl dom = new DOMBuilderPoolImpl(1, 2);
        dom.setProvider(new JAXPFactoryProvider());
        DocumentBuilder builder = dom.borrowObject();
        Document doc = builder.parse(new InputSource(new StringReader(XML)));
        assertEquals("urn:a", doc.getDocumentElement().getNamespaceURI());
        // The borrowed builder counts as active until it goes back, so the count is 1 here and 0
        // after returnObject.
        assertEquals(1, dom.getActive());
        dom.returnObject(builder);
        assertEquals(0, dom.getActive());

        SAXParserPoolImpl sax = new SAXParserPoolImpl(1, 2);
        SAXParser parser = sax.borrowObject();
        final AtomicInteger count = new AtomicInteger();
        // The handler counts start tags by namespace URI and local name, so the count reaches 2
        // only if the pooled parser is namespace-aware and fills in uri and local.
        parser.parse(new ByteArrayInputStream(XML.getBytes("UTF-8")), new DefaultHandler() {
            @Override
            public void startElement(String uri, String local, String qName, Attributes atts) {
                if ("urn:a".equals(uri) && "c".equals(local)) {
                    count.incrementAndGet();
                }
            }
        });
        sax.returnObject(parser);
        assertEquals(2, count.get());

        TransformerPoolImpl transformers = new TransformerPoolImpl();
        Transformer xformer = transformers.borrowObject();
        assertTrue(xformer instanceof SOATransformer);
        StringWriter out = new StringWriter();
        xformer.transform(new DOMSource(doc), new StreamResult(out));
        transformers.returnObject(xformer);
        // The output must begin with the root element itself, so no XML declaration may come
        // before it, and the prefix declaration must be kept.
        assertTrue(out.toString().startsWith("<a:r xmlns:a=\"urn:a\"><a:c>1</a:c>"));
    }

    @Test
    public void validatingPoolsRefuseAnInvalidDocumentThatTheOthersParse() throws Exception {
        // The DTD declares r EMPTY, but r holds an x child. The text is well-formed and only
        // invalid, so the non-validating builder must still parse it.
        String invalid = "<!DOCTYPE r [<!ELEMENT r EMPTY>]><r><x/></r>";
        assertEquals("r", XmlUtil.transformStringToDom(DOMBuilderPoolImpl.getInstance(), invalid).getDocumentElement().getTagName());
        try {
            XmlUtil.transformStringToDom(DOMBuilderPoolImpl.getInstance(true), invalid);
            fail("the validating builder parsed an invalid document");
        } catch (GException expected) {
            // r is declared empty
        }
        try {
            // A SAX reader ignores validity errors unless its error handler throws. Expecting
            // SAXParseException here therefore means the validating pool's reader must report them
            // as exceptions.
            SAXParserPoolImpl.getInstance(true).borrowObject().getXMLReader().parse(new InputSource(new StringReader(invalid)));
            fail("the validating parser read an invalid document");
        } catch (SAXParseException expected) {
            // r is declared empty
        }
    }

    @Test
    public void pooledTransformerReadsASourceGivenBySystemId() throws Exception {
        File file = File.createTempFile("pool", ".xml");
        // deleteOnExit removes the temporary file when the JVM exits normally, even if an
        // assertion below fails.
        file.deleteOnExit();
        Files.write(file.toPath(), XML.getBytes("UTF-8"));
        StringWriter out = new StringWriter();
        // A StreamSource made from a File carries only a system id, with no stream or reader, so
        // the transformer has to open the file itself.
        new TransformerPoolImpl().borrowObject().transform(new StreamSource(file), new StreamResult(out));
        assertTrue(out.toString().endsWith("<a:c>2</a:c></a:r>"));
    }

    @Test
    public void pooledTransformerWritesAStreamToAResultGivenByFile() throws Exception {
        File file = File.createTempFile("pool", ".xml");
        file.deleteOnExit();
        // Likewise, this StreamResult holds only the file's system id, so the transformer must
        // write and close the file before its bytes are read back.
        new TransformerPoolImpl().borrowObject().transform(
            new StreamSource(new ByteArrayInputStream(XML.getBytes("UTF-8"))), new StreamResult(file));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").endsWith("<a:c>2</a:c></a:r>"));
    }

    @Test
    public void pooledTransformerCopiesReaderTextToBytesIntact() throws Exception {
        // In UTF-8, é takes two bytes and € and 中 take three each. Decoding the output bytes as
        // UTF-8 must give the input back exactly, so the transformer must encode UTF-8 and write
        // no declaration.
        String xml = "<r>caf\u00e9 \u20ac \u4e2d</r>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TransformerPoolImpl().borrowObject().transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
        assertEquals(xml, new String(out.toByteArray(), "UTF-8"));
    }

    @Test
    public void exhaustedPoolFailsWithoutBlocking() throws Exception {
        // With a cap of one and NOT_BLOCK, a second borrow while the first builder is still lent
        // must throw GException at once instead of waiting for a return.
        DOMBuilderPoolImpl dom = new DOMBuilderPoolImpl(0, 1);
        dom.setExhaustedAction(DOMBuilderPoolImpl.NOT_BLOCK);
        DocumentBuilder first = dom.borrowObject();
        try {
            dom.borrowObject();
            fail("a second builder was lent past the cap");
        } catch (GException expected) {
            // the cap of one is passed
        } finally {
            // Returning the builder in finally puts it back whether or not the second borrow
            // threw.
            dom.returnObject(first);
        }
    }

    @Test
    public void poolServiceLendsItsPoolToParsersAndGetsTheBuilderBackOnFailure() throws Exception {
        // A non-blocking pool with a single builder makes a leak visible: if the failed parse kept
        // its builder, the later parse would throw instead of waiting.
        DOMBuilderPoolImpl pool = new DOMBuilderPoolImpl(0, 1);
        pool.setExhaustedAction(DOMBuilderPoolImpl.NOT_BLOCK);
        DOMBuilderPoolServiceImpl impl = new DOMBuilderPoolServiceImpl();
        impl.setBuilderPool(pool);
        DOMBuilderPoolService service = impl;
        try {
            XmlUtil.transformStringToDom(service.getBuilderPool(), "<a:r xmlns:a='urn:a'>");
            fail("parsed an unclosed document");
        } catch (GException expected) {
            // the only builder must be back in the pool
        }
        // An active count of 0 after the failed parse shows that transformStringToDom gave the
        // builder back on its error path.
        assertEquals(0, pool.getActive());
        Document doc = XmlUtil.transformStringToDom(service.getBuilderPool(), XML);
        assertEquals("urn:a", doc.getDocumentElement().getNamespaceURI());
    }

    @Test
    public void factoryBeansFeedThreadLocalSources() throws Exception {
        DocumentBuilderFactoryBean dbfBean = new DocumentBuilderFactoryBean();
        dbfBean.setProvider(new JAXPFactoryProvider());
        dbfBean.setNamespaceAware(false);
        DocumentBuilderFactory dbf = dbfBean.getObject();
        assertFalse(dbf.isNamespaceAware());
        // Each getObject call builds a new factory, so changing one factory cannot affect the
        // next.
        assertNotSame(dbf, dbfBean.getObject());

        final ThreadLocalDocumentBuilderSource source = new ThreadLocalDocumentBuilderSource();
        source.setFactory(dbf);
        DocumentBuilder mine = source.getDocumentBuilder();
        // On the same thread the source returns the same builder; the builder taken on another
        // thread must be a different object.
        assertSame(mine, source.getDocumentBuilder());
        final AtomicReference<DocumentBuilder> other = new AtomicReference<DocumentBuilder>();
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    other.set(source.getDocumentBuilder());
                } catch (GException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        t.start();
        // join makes the other thread finish its work before its result is compared.
        t.join();
        assertNotSame(mine, other.get());
        // The factory is not namespace-aware, yet getNodeName still returns the qualified name a:r
        // exactly as written.
        assertEquals("a:r", mine.parse(new InputSource(new StringReader(XML))).getDocumentElement().getNodeName());

        SAXParserFactoryBean saxBean = new SAXParserFactoryBean();
        saxBean.setProvider(new JAXPFactoryProvider());
        ThreadLocalSAXParserSource saxSource = new ThreadLocalSAXParserSource();
        saxSource.setFactory(saxBean.getObject());
        // The SAX factory bean is left at its defaults, so the test expects those defaults to
        // produce namespace-aware parsers.
        assertTrue(saxSource.getParser().isNamespaceAware());

        TransformerFactoryBean tfBean = new TransformerFactoryBean();
        tfBean.setProvider(new JAXPFactoryProvider());
        ThreadLocalTransformerSource tSource = new ThreadLocalTransformerSource();
        tSource.setFactory(tfBean.getObject());
        assertSame(tSource.getTransformer(), tSource.getTransformer());
    }
}
