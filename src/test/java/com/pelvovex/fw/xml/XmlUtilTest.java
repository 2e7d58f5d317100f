/*
 * Tests XML handling end to end: parsing from files and strings, serializing documents and single
 * nodes, XSLT transforms, finding child elements, namespace scope and canonicalization, removal of
 * duplicate declarations, wrapping an element in a message, parsing fragments against a context
 * element, and sifting XPath results. Most tests parse a literal, change or query it, and check
 * the serialized text or the namespace URIs. Malformed input must raise GException.
 */
package com.pelvovex.fw.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixroza.fw.xml.XMLSerializer;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.util.JbiWrapperEncoding;
import com.pelvovex.fw.xml.util.NodeTreeUtil;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;
import javax.xml.namespace.QName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parse, serialize and transform through XmlUtil, DocumentFactory, XMLSerializer, NSContext and
 * NodeTreeUtil.
 */
public class XmlUtilTest {

    /**
     * Inside x, the prefix a is bound again to urn:a2, and y uses prefix b, which is declared only
     * on the root.
     */
    private static final String XML = "<r xmlns:a='urn:a' xmlns:b='urn:b'><a:x xmlns:a='urn:a2'>"
            + "<a:y b:k='v'>t</a:y></a:x></r>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void parseSerializeAndTransform() throws Exception {
        File file = folder.newFile("in.xml");
        Files.write(file.toPath(), "<list><i>1</i><i>2</i></list>".getBytes("UTF-8"));
        Document doc = DocumentFactory.getDocumentFromFile(file.getPath());
        // endsWith lets the test ignore any XML declaration that toString adds at the front.
        assertTrue(XmlUtil.toString(doc).endsWith("<list><i>1</i><i>2</i></list>"));
        // Removes an optional leading XML declaration and the whitespace after it before
        // comparing.
        assertEquals("<list><i>1</i><i>2</i></list>", new String(XmlUtil.toByteArray(doc.getDocumentElement()),
                "UTF-8").replaceFirst("^<\\?xml[^>]*\\?>\\s*", ""));

        Document xsl = XmlUtil.parseDocument("<xsl:stylesheet version='1.0' "
                + "xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:template match='/'>"
                + "<sum><xsl:value-of select='sum(/list/i)'/></sum></xsl:template></xsl:stylesheet>");
        // sum(/list/i) adds 1 and 2 to give 3.
        assertEquals("3", XmlUtil.transform(doc, xsl).getDocumentElement().getTextContent());
        assertTrue(XmlUtil.transformToString(doc, xsl).endsWith("<sum>3</sum>"));

        StringWriter out = new StringWriter();
        new XMLSerializer().serializeElement(XmlUtil.parseDocument(XML).getDocumentElement(), out);
        assertTrue(out.toString().contains("<a:y b:k=\"v\">t</a:y>"));
    }

    @Test
    public void transformKeepsCharactersInTheOutputEncoding() throws Exception {
        Document doc = XmlUtil.parseDocument("<list><i>caf\u00e9</i></list>");
        Document xsl = XmlUtil.parseDocument("<xsl:stylesheet version='1.0' "
                + "xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:output encoding='ISO-8859-1'/>"
                + "<xsl:template match='/'><n><xsl:value-of select='/list/i'/></n></xsl:template></xsl:stylesheet>");
        // é is in ISO-8859-1, so it must come back unchanged in the string, not as a character
        // reference or mangled bytes.
        assertTrue(XmlUtil.transformToString(doc, xsl).endsWith("<n>caf\u00e9</n>"));
    }

    @Test
    public void unqualifiedChildrenAndTheDocumentElement() throws Exception {
        Document doc = XmlUtil.parseDocument("<r xmlns:a='urn:a'><a:x/><y/></r>");
        // y has no namespace, so QName("y") matches it and skips a:x. The call on 854 gets the
        // same element by an empty namespace and position 1.
        assertEquals("y", XmlUtil.getChildElement(doc.getDocumentElement(), new QName("y")).getLocalName());
        assertEquals("y", com.pelvovex.fw.dems.xml.XMLUtil.getChildElement(doc.getDocumentElement(), new QName("y")).getLocalName());
        assertEquals("y", com.pelvovex.fw.dems.xml.XMLUtil.getChildNodeNS(doc.getDocumentElement(), "", "y", 1).getLocalName());
        XmlUtil.removeAllDuplicatedNS(doc.getDocumentElement());
        // The root declaration is not repeated, so it stays.
        assertEquals("urn:a", doc.getDocumentElement().getAttribute("xmlns:a"));
    }

    @Test
    public void namespacesInScope() throws Exception {
        Document doc = XmlUtil.parseDocument(XML);
        Element x = (Element) doc.getDocumentElement().getFirstChild();
        Element y = (Element) x.getFirstChild();
        NSContext ctx = new NSContext();
        ctx.buildNamespacesForNode(y);
        // The nearest binding wins: from y, a resolves to urn:a2 and not the root's urn:a.
        assertEquals("urn:a2", ctx.getNamespaceUriForNsPrefix("a"));
        assertEquals("urn:b", ctx.getNamespaceUriForNsPrefix("b"));
        assertFalse(ctx.isNamespacePrefixDefined("c"));

        // Canonicalization copies inherited declarations onto y as xmlns attributes, so b is now
        // declared on y itself.
        XmlUtil.canonicalizeElement(y);
        assertEquals("urn:b", y.getAttributeNS(XmlUtil.XMLNS_NAMESPACE, "b"));
        // Both declarations on y are already in scope from x, so they are removed.
        XmlUtil.removeDuplicatedNS(x, y);
        assertFalse(y.hasAttribute("xmlns:b"));
        assertFalse(y.hasAttribute("xmlns:a"));

        Element e = (Element) XmlUtil.parseDocument("<r xmlns='urn:d'><e/></r>").getDocumentElement().getFirstChild();
        XmlUtil.canonicalizeElement(e);
        // A default namespace is stored under the local name xmlns in the XMLNS namespace.
        assertEquals("urn:d", e.getAttributeNS(XmlUtil.XMLNS_NAMESPACE, "xmlns"));
    }

    @Test
    public void serializedNodesDeclareThePrefixesTheyUse() throws Exception {
        Element y = (Element) XmlUtil.parseDocument(XML).getDocumentElement().getFirstChild().getFirstChild();
        // Serializing y alone must declare the prefix it uses, binding a to urn:a2.
        assertEquals("urn:a2", XmlUtil.parseDocument(XmlUtil.toString(y)).getDocumentElement().getNamespaceURI());
        Element message = new JbiWrapperEncoding().encode(y, new QName("urn:m", "Msg"));
        Document back = XmlUtil.parseDocument(XmlUtil.toString(message.getOwnerDocument()));
        // The wrapper element must bind ns1 to urn:m when read back.
        assertEquals("urn:m", back.getDocumentElement().lookupNamespaceURI("ns1"));
        assertEquals(message.getNamespaceURI(), back.getDocumentElement().getNamespaceURI());
    }

    @Test
    public void fragmentsTakeTheContextNamespaces() throws Exception {
        Document doc = XmlUtil.parseDocument(XML);
        // The fragment is parsed with the root's bindings in scope, so b: resolves to urn:b.
        Document fragment = NodeTreeUtil.createDocumentFromFragment(doc.getDocumentElement(), "<b:z>q</b:z>");
        Element z = (Element) fragment.getDocumentElement().getFirstChild();
        assertEquals("urn:b", z.getNamespaceURI());
        NodeTreeUtil.replaceNodes(doc.getDocumentElement().getFirstChild(), fragment);
        // x is replaced by the fragment's content, and the serialized child must declare b itself.
        assertEquals("<b:z xmlns:b=\"urn:b\">q</b:z>", NodeTreeUtil.allChildrenToStr(doc.getDocumentElement()));
    }

    @Test
    public void siftingKeepsOnlyOutermostNodesOnce() throws Exception {
        Document doc = XmlUtil.parseDocument("<r><a/><x><b/></x><y><z><c/></z></y></r>");
        // None of the three nodes contains another, so all three are kept.
        assertEquals(3, NodeTreeUtil.siftXPaths(doc, new String[0][], new String[] {"/r/a", "/r/x/b", "/r/y/z/c"}).size());
        // /r/a and //a select the same node, which is kept once.
        assertEquals(1, NodeTreeUtil.siftXPaths(doc, new String[0][], new String[] {"/r/a", "//a"}).size());
        Document deep = XmlUtil.parseDocument("<r><a><b><b><b><b><b><b><b><d/></b></b></b></b></b></b></b></a></r>");
        // d lies deep inside a, so only the outer a remains.
        List<?> sifted = NodeTreeUtil.siftXPaths(deep, new String[0][], new String[] {"/r/a", "//d"});
        assertEquals(1, sifted.size());
        assertEquals("a", ((Node) sifted.get(0)).getNodeName());
    }

    @Test(expected = GException.class)
    public void badXmlGivesGException() throws Exception {
        // The end tag does not match, so parsing must fail with GException.
        XmlUtil.parseDocument("<open><unclosed></open>");
    }
}
