/*
 * Checks the SOAP stream scanners and the SOAP DOM model against envelopes written inline. The
 * version finder, the fault finder and SOAPMsgSAXParser run over a namespace-aware SAX parser.
 * SOAPEnvelope, SOAPFault and UDDIDispositionReport are loaded from and written to DOM documents
 * made by a namespace-aware builder, often in a write-then-read round trip. A last group checks
 * the header map of SOAPMessage. The helper methods and namespace constants are package-visible so
 * the WSDL matching test can reuse them.
 */
package com.pelvovex.fw.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.soap.model.SOAPBodyElementPart;
import com.pelvovex.fw.soap.model.SOAPEnvelope;
import com.pelvovex.fw.soap.model.SOAPFault;
import com.pelvovex.fw.soap.model.UDDIDispositionReport;
import com.pelvovex.fw.soap.model.wss.WSSUsernameTokenSOAPHeaderPart;
import com.pelvovex.fw.soap.util.parsers.SOAPMsgSAXParser;
import com.pelvovex.fw.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SOAP scanners and the SOAP DOM model on envelopes written here.
 */
public class SoapModelTest {

    /**
     * Envelope namespaces of SOAP 1.1 and SOAP 1.2; the version finder tells the two versions
     * apart by them.
     */
    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    /**
     * WS-Security extension namespace, under which the username token header is read.
     */
    static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    /**
     * The header carries two entries, a security block and a trace element in another namespace,
     * and the body holds one operation element with one child, so the header and body lists have
     * known sizes.
     */
    static final String REQUEST = "<s:Envelope xmlns:s='" + SOAP11 + "'>"
        + "<s:Header><wsse:Security xmlns:wsse='" + WSSE + "'><wsse:UsernameToken>"
        + "<wsse:Username>alice</wsse:Username><wsse:Password>s3cret</wsse:Password>"
        + "</wsse:UsernameToken></wsse:Security><t:Trace xmlns:t='urn:t'>1</t:Trace></s:Header>"
        + "<s:Body><o:placeOrder xmlns:o='urn:orders'><o:item>book</o:item></o:placeOrder></s:Body></s:Envelope>";

    /**
     * The fault children are unqualified, as SOAP 1.1 writes them, and the fault string is split
     * by a CDATA section, so a reader must join the pieces to get "bad input".
     */
    static final String FAULT = "<s:Envelope xmlns:s='" + SOAP11 + "'><s:Body><s:Fault>"
        + "<faultcode>s:Client</faultcode><faultstring>bad <![CDATA[input]]></faultstring>"
        + "<faultactor>urn:gw</faultactor></s:Fault></s:Body></s:Envelope>";

    static SAXParser saxParser() throws Exception {
        SAXParserFactory f = SAXParserFactory.newInstance();
        // Every scanner here depends on namespace URIs; SAXParserFactory is not namespace aware by
        // default, and one test relies on that default to get a parser the fault finder refuses.
        f.setNamespaceAware(true);
        return f.newSAXParser();
    }

    static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without this the DOM nodes would carry no namespace URI or local name, and the
        // getElementsByTagNameNS lookups below would find nothing.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder();
    }

    static Document parse(String xml) throws Exception {
        return builder().parse(new InputSource(new StringReader(xml)));
    }

    static InputStream stream(String xml) {
        // getBytes uses the platform charset; the test documents are plain ASCII, so the bytes are
        // the same under any ASCII-compatible default.
        return new ByteArrayInputStream(xml.getBytes());
    }

    @Test
    public void versionFinderTellsSoap11FromSoap12AndRewinds() throws Exception {
        SOAPVersionFinder v11 = new SOAPVersionFinder();
        InputStream in = stream(REQUEST);
        v11.parseInputStream(saxParser(), in);
        assertTrue(v11.isSOAP11());
        assertEquals(SOAP11, v11.getSoapEnvelopeNamespace());
        // Reading '<' right after the scan shows the finder reset the stream to its start, so the
        // same stream can be handed on whole.
        assertEquals('<', in.read());

        SOAPVersionFinder v12 = new SOAPVersionFinder();
        v12.parseReader(saxParser(), new StringReader("<e:Envelope xmlns:e='" + SOAP12 + "'><e:Body/></e:Envelope>"));
        assertTrue(v12.isSOAP12());
        assertFalse(v12.isSOAP11());

        SOAPVersionFinder other = new SOAPVersionFinder();
        // A root element with no namespace is reported as not SOAP rather than failing.
        other.parseInputStream(saxParser(), stream("<Envelope><Body/></Envelope>"));
        assertTrue(other.isNotSOAP());
        try {
            // Input that is not XML surfaces as the parser's SAXException.
            new SOAPVersionFinder().parseInputStream(saxParser(), stream("not xml"));
            fail("parsed a non-XML stream");
        } catch (SAXException expected) {
        }
    }

    @Test
    public void reusedVersionFinderReportsOnlyTheLastMessage() throws Exception {
        SOAPVersionFinder finder = new SOAPVersionFinder();
        finder.parseInputStream(saxParser(), stream(REQUEST));
        // The second scan must clear the SOAP 1.1 result of the first.
        finder.parseReader(saxParser(), new StringReader("<e:Envelope xmlns:e='" + SOAP12 + "'><e:Body/></e:Envelope>"));
        assertTrue(finder.isSOAP12());
        assertFalse(finder.isSOAP11());
        finder.parseInputStream(saxParser(), stream("<Envelope/>"));
        assertTrue(finder.isNotSOAP());
        assertFalse(finder.isSOAP12());
        // After a message with no namespace the envelope namespace is null again, not the one left
        // by a previous scan.
        assertNull(finder.getSoapEnvelopeNamespace());
    }

    @Test
    public void faultFinderReadsCodeAndStringOrFindsNoFault() throws Exception {
        SOAPFaultFinder finder = new SOAPFaultFinder(true);
        finder.parse(saxParser(), FAULT.getBytes());
        assertTrue(finder.containsSOAPFault());
        assertEquals("s:Client", finder.getFaultCode());
        assertEquals("bad input", finder.getFaultString());

        SOAPFaultFinder none = new SOAPFaultFinder(true);
        none.parse(saxParser(), REQUEST.getBytes());
        assertFalse(none.containsSOAPFault());
        // With no fault present, the code stays null rather than empty.
        assertNull(none.getFaultCode());

        // A factory left at its default, not namespace aware, which the fault finder is expected
        // to reject with a GException.
        SAXParserFactory plain = SAXParserFactory.newInstance();
        try {
            new SOAPFaultFinder().parse(plain.newSAXParser(), FAULT.getBytes());
            fail("accepted a parser that is not namespace aware");
        } catch (GException expected) {
        }
    }

    @Test
    public void saxParserListsHeaderAndBodyParts() throws Exception {
        List headers = new ArrayList();
        List bodies = new ArrayList();
        // The raw lists are filled in document order with the QName of each top-level header and
        // body entry; nested elements such as the username token or the item child are not listed.
        new SOAPMsgSAXParser().parse(saxParser(), REQUEST.getBytes(), headers, bodies);
        assertEquals(2, headers.size());
        assertEquals(new QName(WSSE, "Security"), headers.get(0));
        assertEquals(new QName("urn:t", "Trace"), headers.get(1));
        assertEquals(1, bodies.size());
        assertEquals(new QName("urn:orders", "placeOrder"), bodies.get(0));
        try {
            // An unclosed envelope ends the document early, which must surface as GException.
            new SOAPMsgSAXParser().parse(saxParser(), "<s:Envelope xmlns:s='x'>".getBytes(), headers, bodies);
            fail("parsed a truncated message");
        } catch (GException expected) {
        }
    }

    @Test
    public void envelopeLoadsHeaderCredentialsAndBody() throws Exception {
        SOAPEnvelope env = new SOAPEnvelope();
        env.loadFromXML(parse(REQUEST));
        assertFalse(env.isSOAPFault());
        WSSUsernameTokenSOAPHeaderPart wss = env.getHeader().getWSSCredential();
        assertEquals("alice", wss.getUserName());
        assertEquals("s3cret", wss.getPassword());
        // Body parts are looked up by local name, and getElementValue reads the text of a named
        // child.
        SOAPBodyElementPart order = (SOAPBodyElementPart) env.getBody().getBodyPart("placeOrder");
        assertEquals("book", order.getElementValue("item"));

        Document out = env.toXML(builder());
        Element body = (Element) out.getElementsByTagNameNS(SOAP11, "Body").item(0);
        // Writing back keeps the operation element as the first child of Body.
        assertEquals("placeOrder", ((Element) body.getFirstChild()).getLocalName());
        try {
            // A document whose root is not a SOAP envelope is rejected with GException.
            new SOAPEnvelope().loadFromXML(parse("<html><body/></html>"));
            fail("loaded a document that is not SOAP");
        } catch (GException expected) {
        }
    }

    @Test
    public void faultFromThrowableIsWrittenAndReadBack() throws Exception {
        // The GException carries the numeric code 42 and wraps an exception whose message is the
        // expected fault string; the code becomes the local part of a fault code in the SOAP 1.1
        // namespace.
        SOAPFault fault = SOAPFault.createFromThrowable(new GException(new IllegalStateException("disk full"), "store", 42L));
        assertEquals(new QName(SOAP11, "42"), fault.getFaultCode());
        assertEquals("disk full", fault.getFaultString());
        // A throwable without such a code gets the server fault code.
        assertEquals(SOAPFault.FAULT_CODE_SERVER, SOAPFault.createFromThrowable(new RuntimeException("x")).getFaultCode());

        UDDIDispositionReport report = new UDDIDispositionReport();
        report.addResult("E_fatalError", "10500", "store failed");
        fault.getDetail().addDispositionReport(report);
        SOAPEnvelope env = new SOAPEnvelope("env");
        env.getBody().setFault(fault);
        Document doc = env.toXML(builder());

        SOAPEnvelope back = new SOAPEnvelope();
        // Serializing to text and parsing again makes the round trip go through real XML, not the
        // same DOM nodes.
        back.loadFromXML(parse(XmlUtil.toString(doc)));
        assertTrue(back.isSOAPFault());
        SOAPFault read = (SOAPFault) back.getBody().getBodyPart("Fault");
        assertEquals("42", read.getFaultCode().getLocalPart());
        assertEquals("disk full", read.getFaultString());

        // Looked up without a namespace, since the detail element is unqualified.
        Element detail = (Element) doc.getElementsByTagName("detail").item(0);
        // Disposition report results are written in the UDDI v3 namespace, with the error name as
        // the errno attribute.
        Element result = (Element) detail.getElementsByTagNameNS("urn:uddi-org:api_v3", "result").item(0);
        assertEquals("E_fatalError", result.getAttribute("errno"));
        UDDIDispositionReport loaded = new UDDIDispositionReport();
        loaded.loadFromXML(detail);
        // A fresh, empty detail element to write the reloaded report into, so the copy can be
        // checked apart from the original.
        Element target = doc.createElementNS(null, "detail");
        loaded.toXML(target);
        Element copy = (Element) target.getElementsByTagNameNS("urn:uddi-org:api_v3", "errInfo").item(0);
        // errInfo sits under result, which sits under dispositionReport, so the copy keeps the
        // report's nesting.
        assertEquals("dispositionReport", copy.getParentNode().getParentNode().getLocalName());
    }

    @Test
    public void headerLookupsFollowContentTypeResetAndRemovalInAnyCase() throws Exception {
        Map headers = new HashMap();
        // Keys are given in mixed case to check that lookups ignore case.
        headers.put("content-type", "multipart/related");
        headers.put("SOAPAction", "urn:order");
        SOAPMessage msg = new SOAPMessage(headers, REQUEST.getBytes());
        msg.setMsgWithAttachments(true);
        // Turning attachments on and then off is expected to set Content-Type back to text/xml,
        // replacing the multipart value from the map.
        msg.setMsgWithAttachments(false);
        assertEquals("text/xml", msg.getHeaderValue("Content-Type"));

        // Removal also ignores case, so this drops the SOAPAction entry.
        msg.removeHeader("soapaction");
        msg.setHeaders(Collections.singletonMap("X-Trace", "1"));
        assertNull(msg.getHeaderValue("SOAPAction"));
        assertEquals("text/xml", msg.getHeaderValue("Content-Type"));
        // The two headers expected are the kept Content-Type and the X-Trace header just set.
        assertEquals(2, msg.getAllHeadersWithOriginalKeys().size());
    }

    @Test
    public void loadedFaultIsWrittenBackWithItsDetail() throws Exception {
        SOAPEnvelope env = new SOAPEnvelope();
        // A namespaced element is put into the fault detail to check that it survives both the
        // load and the write.
        env.loadFromXML(parse(FAULT.replace("</s:Fault>",
            "<detail><e:code xmlns:e='urn:err'>E42</e:code></detail></s:Fault>")));
        Document out = env.toXML(builder());
        Element code = (Element) out.getElementsByTagNameNS("urn:err", "code").item(0);
        assertEquals("E42", code.getTextContent());
        assertEquals("detail", code.getParentNode().getLocalName());
    }

    @Test
    public void unprefixedEnvelopeIsWrittenBackWithADeclaredPrefix() throws Exception {
        SOAPEnvelope env = new SOAPEnvelope();
        env.loadFromXML(parse("<Envelope xmlns='" + SOAP11 + "'><Body><o:ping xmlns:o='urn:orders'/></Body></Envelope>"));
        // Parsing the written text again with a namespace-aware builder fails unless the new
        // prefix is really declared, which the in-memory DOM alone would not show.
        Document out = builder().parse(new InputSource(new StringReader(XmlUtil.toString(env.toXML(builder())))));
        // The unprefixed envelope is given the prefix soap on output.
        assertEquals("soap", out.getDocumentElement().getPrefix());
        assertEquals(1, out.getElementsByTagNameNS(SOAP11, "Body").getLength());
        assertEquals(1, out.getElementsByTagNameNS("urn:orders", "ping").getLength());
    }

    @Test
    public void dispositionReportReadFromDetailKeepsItsResults() throws Exception {
        UDDIDispositionReport report = new UDDIDispositionReport();
        report.addResult("E_fatalError", "10500", "store failed");
        Document doc = builder().newDocument();
        Element detail = doc.createElementNS(null, "detail");
        // Writing into a bare detail element and then loading from it checks that loadFromXML
        // finds the report under detail.
        report.toXML(detail);
        UDDIDispositionReport loaded = new UDDIDispositionReport();
        loaded.loadFromXML(detail);
        Element target = doc.createElementNS(null, "detail");
        loaded.toXML(target);
        // A count of one means loading neither duplicated nor dropped results.
        assertEquals(1, target.getElementsByTagNameNS("urn:uddi-org:api_v3", "result").getLength());
        Element result = (Element) target.getElementsByTagNameNS("urn:uddi-org:api_v3", "result").item(0);
        Element info = (Element) result.getElementsByTagNameNS("urn:uddi-org:api_v3", "errInfo").item(0);
        assertEquals("E_fatalError", result.getAttribute("errno"));
        assertEquals("10500", info.getAttribute("errCode"));
        assertEquals("store failed", info.getTextContent());
    }
}
