/*
 * Feeds one order document through JSONXmlConverter and the JSON2XML and XML2JSON script
 * converters, checking the XML produced, that converting back gives a JSON object equal to the
 * input, and how each option renames, prefixes, repeats or drops elements. xml2JSON is tried on
 * both a stream and a DOM source, which must agree. Text that is not JSON is wrapped in a
 * __PAYLOAD__ element and comes back unchanged.
 */
package com.ixroza.json.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixroza.json.xml.script.JSON2XML;
import com.ixroza.json.xml.script.XML2JSON;
import com.pelvovex.fw.xml.XmlUtil;
import com.pelvovex.fw.xml.util.impl.TransformerPoolImpl;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * JSON to XML and back through JSONXmlConverter and the script converters, and the options that
 * change the output.
 */
public class JSONXmlConverterTest {

    /**
     * Holds a nested object, an array of objects, an integer, the decimal 1.5, a boolean and an
     * array of strings, so the round trip exercises each kind of JSON value.
     */
    private static final String ORDER = "{\"id\":7,\"customer\":{\"name\":\"Ann\",\"vip\":true},"
            + "\"items\":[{\"sku\":\"a1\",\"qty\":2},{\"sku\":\"b2\",\"qty\":1.5}],\"tags\":[\"x\",\"y\"]}";
    /**
     * Root element Order in namespace urn:order with prefix ns.
     */
    private static final QName ROOT = new QName("urn:order", "Order", "ns");

    /**
     * The converters return a StreamSource carrying a reader, which this helper reads to the end
     * as a string.
     */
    private static String read(javax.xml.transform.Source source) throws Exception {
        return IOUtils.toString(((StreamSource) source).getReader());
    }

    @Test
    public void jsonToXmlAndBack() throws Exception {
        JSONXmlConverter converter = new JSONXmlConverter();
        // Both round-trip tests give the converter a transformer pool before calling xml2JSON; the
        // option test below calls only json2Xml and sets none.
        converter.setTransformers(new TransformerPoolImpl());
        converter.setIgnoreNamespaces(true);
        String xml = converter.json2Xml(new ByteArrayInputStream(ORDER.getBytes("UTF-8")), ROOT, "UTF-8");
        assertTrue(xml, xml.contains("<ns:Order xmlns:ns=\"urn:order\"><id>7</id><customer><name>Ann</name>"));
        // A plain array becomes repeated e elements inside an element named after its key.
        assertTrue(xml, xml.contains("<tags><e>x</e><e>y</e></tags>"));

        JSONObject expected = JSONObject.fromObject(ORDER);
        // Comparing as JSONObject ignores key order and spacing, but numbers and booleans must
        // come back typed, not as strings.
        assertEquals(expected, JSONObject.fromObject(read(converter.xml2JSON(new StreamSource(new StringReader(xml)), "UTF-8"))));
        DOMSource dom = new DOMSource(XmlUtil.parseDocument(xml));
        assertEquals(expected, JSONObject.fromObject(read(converter.xml2JSON(dom, "UTF-8"))));
    }

    @Test
    public void multiLineXmlStreamKeepsItsLineBreaks() throws Exception {
        JSONXmlConverter converter = new JSONXmlConverter();
        converter.setTransformers(new TransformerPoolImpl());
        // Holds a line break inside the start tag and one inside text; reading from a stream must
        // give the same JSON as reading from a parsed DOM, with the newline in the text kept.
        String xml = "<r\nid='1'><v>a\nb</v></r>";
        String fromStream = read(converter.xml2JSON(new StreamSource(new StringReader(xml)), "UTF-8"));
        assertEquals(read(converter.xml2JSON(new DOMSource(XmlUtil.parseDocument(xml)), "UTF-8")), fromStream);
        assertEquals("a\nb", JSONObject.fromObject(fromStream).getString("v"));
    }

    @Test
    public void jsonOptionsChangeTheXml() throws Exception {
        JSONXmlConverter converter = new JSONXmlConverter();
        // expandNamedArrays turns each array item into its own element named by the key, and
        // useParentPrefix gives child elements the root's ns prefix.
        converter.setExpandNamedArrays(true);
        converter.setUseParentPrefix(true);
        String xml = converter.json2Xml(new StringReader(ORDER), ROOT);
        assertTrue(xml, xml.contains("<ns:customer><ns:name>Ann</ns:name>"));
        assertTrue(xml, xml.contains("<ns:tags>x</ns:tags><ns:tags>y</ns:tags>"));

        JSON2XML script = JSON2XML.converter();
        script.setRootName("order");
        // tags is renamed labels with items named label, and items in any other array are named
        // item.
        script.changeObjectName("tags", "labels");
        script.setElementName("label", "labels");
        script.setElementName("item");
        xml = script.convert(ORDER);
        assertTrue(xml, xml.contains("<labels><label>x</label><label>y</label></labels>"));
        assertTrue(xml, xml.contains("<items><item><sku>a1</sku>"));
        // Input that is not JSON is kept as text inside a __PAYLOAD__ element under the root.
        assertTrue(xml, script.convert("plain text").contains("<order><__PAYLOAD__>plain text</__PAYLOAD__></order>"));
    }

    @Test
    public void xmlOptionsChangeTheJson() throws Exception {
        XML2JSON script = XML2JSON.converter();
        String xml = "<p:r xmlns:p='urn:p'><p:v>1</p:v><w>a</w><w>b</w></p:r>";
        // The namespace declaration shows up as an "@xmlns:p" key, the prefix is dropped from
        // names, numeric text becomes a number, and repeated w elements merge into an array.
        assertEquals("{\"@xmlns:p\":\"urn:p\",\"v\":1,\"w\":[\"a\",\"b\"]}", script.convert(xml));
        assertEquals("plain text", script.convert(JSON2XML.converter().convert("plain text")));
        script.setIgnoreNamespaces(true);
        script.setArrayElements(new String[] {"{urn:p}v"});
        // Ignoring namespaces removes the declaration key, and naming {urn:p}v as an array element
        // turns the single v into a one-item array.
        assertEquals("{\"v\":[1],\"w\":[\"a\",\"b\"]}", script.convert(xml));
        script.setRemoveNamespacePrefixes(false);
        script.setForceTopLevelObject(true);
        // Keeping prefixes and forcing a top-level object puts the content under the root name
        // p:r.
        assertEquals("{\"p:r\":{\"p:v\":[1],\"w\":[\"a\",\"b\"]}}", script.convert(xml));
    }

    @Test(expected = JSONException.class)
    public void malformedJsonIsRefused() throws Exception {
        // The document ends right after a key, so parsing fails with JSONException.
        new JSONXmlConverter().json2Xml(new StringReader("{\"id\":"), ROOT);
    }
}
