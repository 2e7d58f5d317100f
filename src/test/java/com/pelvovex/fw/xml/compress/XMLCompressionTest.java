/*
 * Round-trips the ORDER sample through XMLCompression and XMLDecompression in two ways.
 * Whole-document mode collapses the document into one CompData root. Named-element mode compresses
 * only the XPath-selected elements in place, so their siblings stay readable. Each test serializes
 * the root before compressing and compares it with the restored text, so the two must match
 * exactly. The string facade and ParseXMLDocument's output of unexpanded entity references are
 * checked the same way.
 */
package com.pelvovex.fw.xml.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.xml.XmlUtil;
import com.pelvovex.fw.xml.compress.jni.XMLCompressionJNI;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XML compression then decompression, of the whole document and of named elements.
 */
public class XMLCompressionTest {

    /**
     * Two o:item elements with an o:note between them let the named-element tests show that only
     * the selected elements are hidden.
     */
    private static final String ORDER = "<o:order xmlns:o=\"urn:o\" id=\"7\"><o:item>apple</o:item>"
            + "<o:note>fresh</o:note><o:item>pear</o:item></o:order>";

    private static String text(Document doc) throws Exception {
        return XmlUtil.toString(doc.getDocumentElement());
    }

    @Test
    public void wholeDocumentRoundTrip() throws Exception {
        Document doc = XmlUtil.parseDocument(ORDER);
        String expected = text(doc);
        Document compressed = new XMLCompression().compress(doc);
        assertEquals("CompData", compressed.getDocumentElement().getLocalName());
        assertFalse(text(compressed).contains("apple"));
        assertEquals(expected, text(XMLDecompression.decompress(compressed)));
    }

    @Test
    public void namedElementsRoundTrip() throws Exception {
        Document doc = XmlUtil.parseDocument(ORDER);
        String expected = text(doc);
        // //o:item matches both items but not o:note, so "fresh" must stay in plain text while
        // "apple" disappears.
        Document compressed = new XMLCompression().compress(doc.getDocumentElement(), "//o:item");
        String middle = text(compressed);
        assertFalse(middle.contains("apple"));
        assertTrue(middle.contains("fresh"));
        Document back = XMLDecompression.decompress(compressed.getDocumentElement(), new String[] {"/*"});
        // each restored element carries its own xmlns:o, which the root already declares
        for (Node n = back.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            XmlUtil.removeAllDuplicatedNS((Element) n);
        }
        assertEquals(expected, text(back));
    }

    @Test
    public void facadeRoundTrip() throws Exception {
        String plain = "<order id=\"7\"><item>apple</item><note>fresh</note><item>pear</item></order>";
        String whole = XMLCompressionJNI.compress(plain);
        assertFalse(whole.contains("apple"));
        assertEquals(plain, XMLCompressionJNI.decompress(whole));

        String named = XMLCompressionJNI.compress(plain, new String[] {"item"});
        assertFalse(named.contains("apple"));
        assertTrue(named.contains("<note>fresh</note>"));
        Document doc = XmlUtil.parseDocument(named);
        // The restored text may open with an XML declaration that plain lacks; the regex strips a
        // leading <?xml ...?> and the whitespace after it before comparing.
        assertEquals(plain, text(XMLDecompression.decompress(doc.getDocumentElement(), new String[] {"/*"}))
                .replaceFirst("^<\\?xml[^>]*\\?>\\s*", ""));
    }

    @Test
    public void facadeEscapesText() throws Exception {
        String note = "<note>salt &amp; pepper &lt;3</note>";
        assertEquals(note, XMLCompressionJNI.decompress(XMLCompressionJNI.compress(note)));
    }

    @Test
    public void facadeWritesADoctypeWithoutSystemId() throws Exception {
        // The DOCTYPE has only an internal subset and no external identifier; the round trip must
        // still parse and must not write a SYSTEM identifier.
        String doc = "<!DOCTYPE note [<!ATTLIST note lang CDATA \"en\">]>\n<note>hi</note>";
        String back = XMLCompressionJNI.decompress(XMLCompressionJNI.compress(doc));
        assertEquals("hi", XmlUtil.parseDocument(back).getDocumentElement().getTextContent());
        assertFalse(back.contains("SYSTEM"));
    }

    @Test
    public void decompressesOnlyTheSelectedNodes() throws Exception {
        String nested = "<o:order xmlns:o=\"urn:o\"><o:a><o:item>apple</o:item></o:a>"
                + "<o:b><o:item>pear</o:item></o:b></o:order>";
        Document doc = new XMLCompression().compress(XmlUtil.parseDocument(nested).getDocumentElement(), "//o:item");
        Document back = XMLDecompression.decompress(doc, new String[] {"/*/*[1]"});
        assertTrue(text(back).contains("apple"));
        assertFalse(text(back).contains("pear"));

        // Matches the remaining CompData by local name, whatever namespace it has, so the second
        // item is expanded as well.
        back = XMLDecompression.decompress(back.getDocumentElement(), new String[] {"//*[local-name()='CompData']"});
        assertTrue(text(back).contains("pear"));
    }

    @Test
    public void documentStringKeepsDoctypeEntityReferencesAndEscapedText() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without entity expansion the parser keeps &e; as an EntityReference node. The writer
        // must emit the reference itself rather than the <b>x</b> it stands for, and must escape
        // the literal ampersand in the text again.
        f.setExpandEntityReferences(false);
        String xml = "<!DOCTYPE r [<!ENTITY e \"<b>x</b>\">]>\n<r>&e;salt &amp; pepper</r>";
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        String out = new ParseXMLDocument().generateXMLString(doc);
        assertTrue(out, out.startsWith("<!DOCTYPE r ["));
        assertTrue(out, out.endsWith("]>\n<r>&e;salt &amp; pepper</r>"));
    }
}
