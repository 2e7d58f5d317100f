/*
 * Encrypts the ORDER sample with DES or DESede and decrypts it, comparing the serialized root
 * before and after. Whole-document mode replaces the root with an EncryptedData element. Element
 * mode hides only the named or XPath-selected nodes and leaves the rest, such as the pear item,
 * readable. Further cases cover the string facade with a text key, a weak key refused with
 * EncryptionException, names that match nothing, a second layer over an encrypted document, and
 * ParseXMLDocument's output of unexpanded entity references.
 */
package com.pelvovex.fw.xml.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.xml.XmlUtil;
import com.pelvovex.fw.xml.encrypt.jni.XMLEncryptionJNI;

import java.io.StringReader;
import java.security.Key;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML encryption then decryption with DES and DESede, whole document and by element; weak keys
 * are refused.
 */
public class XMLEncryptionTest {

    private static final String ORDER = "<order id=\"7\"><card>4111</card><item>pear</item></order>";

    private static String text(Document doc) throws Exception {
        return XmlUtil.toString(doc.getDocumentElement());
    }

    /**
     * Draws a fresh random key from the JCE KeyGenerator for the named algorithm, so one helper
     * serves both DES and DESede. The card number must vanish and decryption must give back the
     * exact serialized root.
     */
    private static void wholeDocument(String algo) throws Exception {
        Key key = KeyGenerator.getInstance(algo).generateKey();
        Document doc = XmlUtil.parseDocument(ORDER);
        String expected = text(doc);
        Document enc = new XMLEncryption().encrypt(doc, algo, key, XMLEncryption.DOCUMENT);
        assertEquals("EncryptedData", enc.getDocumentElement().getLocalName());
        assertFalse(text(enc).contains("4111"));
        assertEquals(expected, text(new XMLDecryption().decrypt(enc, algo, key)));
    }

    @Test
    public void desWholeDocumentRoundTrip() throws Exception {
        wholeDocument("DES");
    }

    @Test
    public void desedeWholeDocumentRoundTrip() throws Exception {
        wholeDocument("DESede");
    }

    @Test
    public void elementRoundTrip() throws Exception {
        Key key = KeyGenerator.getInstance("DESede").generateKey();
        Document doc = XmlUtil.parseDocument(ORDER);
        String expected = text(doc);
        // Only the card element is hidden. The result must carry the XML Encryption Element type
        // URI, which marks the ciphertext as a whole element rather than its content alone.
        Document enc = new XMLEncryption().encrypt(doc, "card", "DESede", key, XMLEncryption.ELEMENT);
        String middle = text(enc);
        assertFalse(middle.contains("4111"));
        assertTrue(middle, middle.contains("Type=\"http://www.w3.org/2001/04/xmlenc#Element\""));
        assertTrue(middle.contains("pear"));
        assertEquals(expected, text(new XMLDecryption().decrypt(enc, "DESede", key)));
    }

    @Test
    public void facadeRoundTrip() throws Exception {
        // A 24-character text key is passed straight to the facade, with the same string used to
        // encrypt and decrypt.
        String key = "0123456789abcdefghijklmn";
        String enc = XMLEncryptionJNI.encrypt(ORDER, "DESede", key, XMLEncryption.DOCUMENT);
        assertFalse(enc.contains("4111"));
        assertEquals(ORDER, XMLEncryptionJNI.decrypt(enc, "DESede", key));
    }

    @Test
    public void weakDesKeyIsRefused() throws Exception {
        // The test expects these eight bytes to be refused as a weak DES key, with "weak" in the
        // exception message.
        Key weak = new SecretKeySpec(new byte[] {1, 1, 1, 1, 1, 1, 1, 1}, "DES");
        try {
            new XMLEncryption().encrypt(XmlUtil.parseDocument(ORDER), "DES", weak, XMLEncryption.DOCUMENT);
            fail("weak key accepted");
        } catch (EncryptionException expected) {
            assertTrue(expected.getMessage().contains("weak"));
        }
    }

    @Test
    public void facadeEscapesText() throws Exception {
        String note = "<note>salt &amp; pepper &lt;3</note>";
        String key = "0123456789abcdefghijklmn";
        String enc = XMLEncryptionJNI.encrypt(note, "DESede", key, XMLEncryption.DOCUMENT);
        assertEquals(note, XMLEncryptionJNI.decrypt(enc, "DESede", key));
    }

    @Test
    public void namesNotFoundAreSkipped() throws Exception {
        Key key = KeyGenerator.getInstance("DESede").generateKey();
        Document doc = XmlUtil.parseDocument(ORDER);
        // "nothere" matches no element, so encryption must carry on with "card" instead of
        // failing.
        String middle = text(new XMLEncryption().encrypt(doc, new String[] {"card", "nothere"}, "DESede", key,
                XMLEncryption.ELEMENT));
        assertFalse(middle.contains("4111"));
        assertTrue(middle.contains("pear"));
    }

    @Test
    public void nodeStringEscapesTextAndWritesEntityReferencesOnce() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // With expansion off, &e; stays an EntityReference node. The node string must show the
        // reference exactly once and not its replacement text as well, while re-escaping the
        // literal ampersand.
        f.setExpandEntityReferences(false);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(
                "<!DOCTYPE r [<!ENTITY e '<b>x</b>'>]><r>&e;salt &amp; pepper</r>")));
        assertEquals("<r>&e;salt &amp; pepper</r>", new ParseXMLDocument().getXMLNodeString(doc.getDocumentElement()));
    }

    @Test
    public void superEncryptedDocumentDecryptsInTwoSteps() throws Exception {
        Key key = KeyGenerator.getInstance("DESede").generateKey();
        Document doc = XmlUtil.parseDocument(ORDER);
        String expected = text(doc);
        Document enc = new XMLEncryption().encrypt(doc, "DESede", key, XMLEncryption.DOCUMENT);
        String once = text(enc);
        // Encrypts the already encrypted document again, which puts an outer EncryptedData around
        // the first one.
        Document twice = new XMLEncryption().encrypt(enc, "DESede", key, XMLEncryption.SUPER);
        assertEquals("EncryptedData", twice.getDocumentElement().getLocalName());
        // Both decrypt calls receive the same twice object yet return different texts. The first
        // removes the outer layer and gives the once-encrypted text, so the test relies on it
        // changing twice in place. The second call then reaches the plain order.
        assertEquals(once, text(new XMLDecryption().decrypt(twice, "DESede", key)));
        assertEquals(expected, text(new XMLDecryption().decrypt(twice, "DESede", key)));
    }

    @Test
    public void elementEncryptionTakesTextThenElementSelections() throws Exception {
        Key key = KeyGenerator.getInstance("DESede").generateKey();
        Document doc = XmlUtil.parseDocument(ORDER);
        String expected = text(doc);
        Document enc = new XMLEncryption().encrypt(doc.getDocumentElement(),
                new String[] {"/order/card/text()", "/order/item"}, "DESede", "base64", key, XMLEncryption.ELEMENT);
        String middle = text(enc);
        assertFalse(middle.contains("4111"));
        assertFalse(middle.contains("pear"));
        assertEquals(expected, text(new XMLDecryption().decrypt(enc, "DESede", key)));
    }
}
