/*
 * Checks small XML and encoding utilities by round trips: finding a stream's root element without
 * consuming the stream, storing text that holds a CDATA terminator, wrapping an operation's child
 * elements in JBI parts, Huffman coding of bytes with an end marker, and hex and Base64 text
 * encoding. Each test feeds known input and compares what comes back, byte for byte or field by
 * field.
 */
package com.ixroza.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixroza.fw.xml.impl.ThreadLocalSAXParserSource;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.XmlUtil;
import com.pelvovex.fw.xml.util.EncodeTools;
import com.pelvovex.fw.xml.util.Huffman;
import com.pelvovex.fw.xml.util.JbiWrapperEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Round trips through RootElementFinder, CDataHelper, JbiWrapperEncoding, Huffman and EncodeTools.
 */
public class XmlHelpersTest {

    /**
     * Builds a new finder on each call over a namespace-aware factory, so getQName carries the
     * namespace URI.
     */
    private static RootElementFinder finder() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ThreadLocalSAXParserSource source = new ThreadLocalSAXParserSource();
        source.setFactory(factory);
        return new RootElementFinder(source);
    }

    @Test
    public void rootElementFoundAndStreamRewound() throws Exception {
        String xml = "<p:env xmlns:p='urn:p' id='1'><p:body/></p:env>";
        InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        // ByteArrayInputStream supports mark and reset, so the finder can leave it at its start.
        RootElementFinder.ElementData root = finder().findRootElement(in);
        assertEquals(new QName("urn:p", "env"), root.getQName());
        // Reading the whole stream afterwards returns every byte, so the finder left none of the
        // input consumed.
        assertEquals(xml, new String(org.apache.commons.io.IOUtils.toByteArray(in), "UTF-8"));
        // No bytes means no root element: the result is null.
        assertNull(finder().findRootElement(new ByteArrayInputStream(new byte[0])));
        try {
            // An unclosed start tag is malformed and is reported as GException.
            finder().findRootElement(new ByteArrayInputStream("<a".getBytes("UTF-8")));
            fail("broken XML accepted");
        } catch (GException expected) {
            // invalid XML
        }
    }

    @Test
    public void rootElementKeepsItsAttributesAfterLaterParses() throws Exception {
        RootElementFinder finder = finder();
        RootElementFinder.ElementData order = finder.findRootElement(new ByteArrayInputStream("<order id='7'/>".getBytes("UTF-8")));
        // A second parse goes through the same finder and parser source.
        finder.findRootElement(new ByteArrayInputStream("<invoice no='9' due='today'/>".getBytes("UTF-8")));
        // One attribute with id 7, not the two from invoice, so the second parse did not overwrite
        // order's attributes.
        assertEquals(1, order.getAttributes().getLength());
        assertEquals("7", order.getAttributes().getValue("id"));
    }

    @Test
    public void cdataWithTerminatorRoundTrip() throws Exception {
        Document doc = XmlUtil.parseDocument("<r/>");
        // The text contains "]]>" (in "[0]]>"), which cannot appear inside a single CDATA section,
        // so the helper must store it so that extraction still gives the same text.
        String data = "if (a[b[0]]>1) x = \"<y>\";";
        CDataHelper.appendCDataBlock(doc.getDocumentElement(), data);
        // Serialising and reparsing makes the check see the CDATA as a parser delivers it, not the
        // in-memory nodes.
        Document back = XmlUtil.parseDocument(XmlUtil.toString(doc));
        assertEquals(data, CDataHelper.extractCDataBlock(back.getDocumentElement()));
    }

    @Test
    public void jbiWrapperHoldsEachChildInAPart() throws Exception {
        // op has three children: elements a and b with a text node between them.
        Element op = XmlUtil.parseDocument("<op><a>1</a>text<b>2</b></op>").getDocumentElement();
        Element message = new JbiWrapperEncoding().encode(op, new QName("urn:m", "Msg"));
        // The type is prefixed ns1, and that prefix is bound on the same element to the QName's
        // namespace.
        assertEquals("ns1:Msg", message.getAttribute("type"));
        assertEquals("urn:m", message.getAttribute("xmlns:ns1"));
        String jbi = "http://java.sun.com/xml/ns/jbi/wsdl-11-wrapper";
        // Only the two element children become parts; the text node gets no part.
        assertEquals(2, message.getElementsByTagNameNS(jbi, "part").getLength());
        Element second = (Element) message.getElementsByTagNameNS(jbi, "part").item(1);
        // Part order follows child order, so the second part wraps b.
        assertEquals("b", second.getFirstChild().getNodeName());
    }

    @Test
    public void huffmanRoundTrip() throws Exception {
        byte[] data = "abracadabra, abracadabra!".getBytes("UTF-8");
        // 257 symbols: the 256 byte values plus 256, used as the end marker.
        Huffman encoder = new Huffman(257);
        ByteArrayOutputStream bits = new ByteArrayOutputStream();
        // packed collects bits from the lowest bit upward; mask is the position of the next bit.
        int packed = 0;
        int mask = 1;
        // The loop runs one step past the data so that it encodes the end marker 256.
        for (int i = 0; i <= data.length; i++) {
            // encodeData returns the code length, and getEncodedBit then yields that many bits,
            // one per call.
            int n = encoder.encodeData(i < data.length ? data[i] & 0xff : 256);
            while (n-- > 0) {
                if (encoder.getEncodedBit()) {
                    packed |= mask;
                }
                mask <<= 1;
                // Once eight bits are filled, the byte is written and a new one begins.
                if (mask == 256) {
                    bits.write(packed);
                    packed = 0;
                    mask = 1;
                }
            }
        }
        // Flushes the last, partly filled byte; its unused high bits come after the end marker,
        // which the decoder stops at.
        bits.write(packed);
        // Constructed like the encoder, so both start from the same state.
        Huffman decoder = new Huffman(257);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        outer:
        for (byte b : bits.toByteArray()) {
            // Reads the bits in the same lowest-first order they were packed.
            for (int m = 1; m < 256; m <<= 1) {
                // decodeBit returns true once the bits so far complete a code; decodeData then
                // gives the symbol.
                if (decoder.decodeBit((b & m) != 0)) {
                    int symbol = decoder.decodeData();
                    if (symbol == 256) {
                        // The end marker stops decoding, so the padding bits in the last byte are
                        // never read as data.
                        break outer;
                    }
                    out.write(symbol);
                }
            }
        }
        assertArrayEquals(data, out.toByteArray());
        // The 25 input bytes must pack into fewer bytes, because frequent symbols such as those in
        // "abracadabra" get short codes.
        assertEquals(true, bits.size() < data.length);
    }

    @Test
    public void hexAndBase64RoundTrip() throws Exception {
        byte[] data = {0, 1, -1, 0x7f, -128, 42};
        // Each byte becomes two upper-case hex digits, with -1 as FF and -128 as 80, so six bytes
        // give twelve characters.
        String hex = EncodeTools.encodeHex(data, data.length);
        assertEquals("0001FF7F802A", hex);
        assertArrayEquals(data, EncodeTools.decodeHex(hex));
        // Six bytes are a multiple of three, so the Base64 text is eight characters with no
        // padding.
        String b64 = EncodeTools.encode64(data, data.length);
        assertEquals("AAH/f4Aq", b64);
        assertArrayEquals(data, EncodeTools.decode64(b64));
    }

    @Test
    public void stringsAndSlicesEncodeEveryByteAsked() throws Exception {
        // The text has a non-ASCII character, so the string overloads and new String here must
        // agree on the charset.
        String text = "caf\u00e9";
        assertEquals(text, new String(EncodeTools.decodeHex(EncodeTools.encodeHex(text))));
        assertEquals(text, new String(EncodeTools.decode64(EncodeTools.encode64(text))));
        // The three bytes from index 1 (1, -1 and 0x7f) give four Base64 characters with no
        // padding, so every byte in the slice is encoded.
        assertEquals("Af9/", EncodeTools.encode64(new byte[] {0, 1, -1, 0x7f, 42}, 1, 3));
    }
}
