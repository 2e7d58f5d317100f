/*
 * Runs the same select and evaluate checks on two engines: the default engine behind XPathFactory,
 * and an XPathJAXPImpl set in its place. XmlUpdater.insert is then checked for building paths that
 * do not exist yet. The engine and the namespace mapping factory are shared between factories, so
 * tests set them back to null and the next factory rebuilds the defaults.
 */
package com.pelvovex.fw.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.XmlUtil;
import com.pelvovex.fw.xml.util.NamespacePrefixMappings;
import com.pelvovex.fw.xml.xpath.DEXPathException;
import com.pelvovex.fw.xml.xpath.XmlUpdater;
import com.pelvovex.fw.xpath.impl.XPathJAXPImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * XPath select and eval through XPathFactory on the Jaxen and JAXP engines, and XmlUpdater.insert.
 */
public class XPathTest {

    /**
     * Binds o to urn:order, the namespace the sample uses for o, so paths written with o: match
     * its elements.
     */
    private static final String[][] NS = {{"o", "urn:order"}};
    private static final String ORDER = "<o:order xmlns:o='urn:order'>"
            + "<o:item qty='2'>a</o:item><o:item qty='3'>b</o:item></o:order>";

    private Document doc;

    @Before
    public void setUp() throws Exception {
        doc = XmlUtil.parseDocument(ORDER);
    }

    @After
    public void tearDown() {
        // the engine is shared; the next factory builds the default one again
        new XPathFactory().setXpathImpl(null);
    }

    private static void checkOrder(XPath xp, Document doc) throws Exception {
        assertEquals(2, xp.selectNodes(doc, "/o:order/o:item").size());
        assertEquals("b", xp.evalString(doc, "/o:order/o:item[2]"));
        // The qty attributes are 2 and 3, so the sum is 5; evalInt must return that XPath number
        // as an int.
        assertEquals(5, xp.evalInt(doc, "sum(//o:item/@qty)"));
        assertTrue(xp.evalBool(doc, "count(//o:item) = 2"));
        // //o:item matches both items; the single-node select returns the first in document order,
        // whose text is a.
        assertEquals("a", xp.selectSingleNode(doc, "//o:item").getTextContent());
    }

    @Test
    public void jaxenEngineSelectsAndEvaluates() throws Exception {
        XPathFactory xp = new XPathFactory(NS);
        checkOrder(xp, doc);
        // The expression uses p where the document uses o, both bound to urn:order. It still
        // matches, so matching goes by namespace URI and not by the prefix written in the
        // document.
        XPathExpr expr = xp.compile("//p:item[@qty='3']", NamespacePrefixMappings.createFromArray(
                new String[][] {{"p", "urn:order"}}));
        assertEquals("b", expr.evalString(doc));
    }

    @Test
    public void jaxpEngineSelectsAndEvaluates() throws Exception {
        // The mappings are set before init, and the engine then replaces the shared default until
        // tearDown resets it.
        XPathJAXPImpl jaxp = new XPathJAXPImpl();
        jaxp.setMappings(NamespacePrefixMappings.createFromArray(NS));
        jaxp.init();
        XPathFactory xp = new XPathFactory(NS);
        xp.setXpathImpl(jaxp);
        checkOrder(xp, doc);
        assertEquals(1, xp.compile("//o:item[@qty='2']").selectNodes(doc).size());
        try {
            // count() yields a number rather than a node-set, so asking for nodes must fail with
            // ERR_XPATH_EVAL instead of returning a list.
            xp.compile("count(//o:item)").selectNodes(doc);
            fail("a number was selected as nodes");
        } catch (GException expected) {
            assertEquals(ErrorCode.ERR_XPATH_EVAL, expected.getErrorCode());
        }
    }

    @Test
    public void factoryMadeWithMappingsGivesNamespaceMappings() throws Exception {
        // the shared mapping factory is unset, as on first use
        new XPathFactory().setNamespaceMappingFactory(null);
        XPathFactory xp = new XPathFactory(NamespacePrefixMappings.createFromArray(NS));
        assertEquals("urn:p", xp.getNamespaceMapping(new String[][] {{"p", "urn:p"}}).getUriForPrefix("p"));
    }

    @Test(expected = Exception.class)
    public void badExpressionIsRefused() throws Exception {
        new XPathFactory(NS).compile("//o:item[");
    }

    @Test
    public void insertCreatesTheMissingPath() throws Exception {
        NamespacePrefixMappings ns = NamespacePrefixMappings.createFromArray(NS);
        // Neither o:ship nor o:addr exists yet. Both must be created under the root in urn:order,
        // the URI the mappings give o, with the text on the last step.
        XmlUpdater.insert(doc.getDocumentElement(), "/o:order/o:ship/o:addr", ns, "Main St");
        XPathFactory xp = new XPathFactory(NS);
        assertEquals("Main St", xp.evalString(doc, "/o:order/o:ship/o:addr"));
        assertEquals("urn:order", xp.selectSingleNode(doc, "//o:addr").getNamespaceURI());
        // A path that matches nothing evaluates to false, which shows insert created no o:item
        // under o:ship.
        assertFalse(xp.evalBool(doc, "/o:order/o:ship/o:item"));
    }

    @Test
    public void insertCreatesRelativeAndNonAsciiPaths() throws Exception {
        NamespacePrefixMappings ns = NamespacePrefixMappings.createFromArray(NS);
        // Without a leading slash, the path is resolved from the root element given as context, so
        // it lands where /o:order/o:ship/o:addr points.
        XmlUpdater.insert(doc.getDocumentElement(), "o:ship/o:addr", ns, "Main St");
        XmlUpdater.insert(doc.getDocumentElement(), "/o:order/o:caf\u00e9/o:note", ns, "hot");
        XPathFactory xp = new XPathFactory(NS);
        assertEquals("Main St", xp.evalString(doc, "/o:order/o:ship/o:addr"));
        assertEquals("hot", xp.evalString(doc, "/o:order/o:caf\u00e9/o:note"));
    }

    @Test(expected = DEXPathException.class)
    public void insertWithUnknownPrefixFails() throws Exception {
        // x is not in the mappings, so the prefix cannot be resolved and insert must throw
        // DEXPathException.
        XmlUpdater.insert(doc.getDocumentElement(), "/o:order/x:ship",
                NamespacePrefixMappings.createFromArray(NS), "v");
    }
}
