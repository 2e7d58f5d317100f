/*
 * Round trips the tracking headers carried in SOAP envelopes, the sectioned bootstrap text file
 * and load balancing data. Headers are appended to a parsed envelope, serialised to a string, and
 * read back both by a stream reader and from a DOM document. The bootstrap file is written,
 * reloaded, updated and rewritten in a temporary folder. Load balancing items go into an XML
 * document and are loaded back from its reparsed text.
 */
package com.pelvovex.dems.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvovex.dems.common.lbha.LoadBalanceInfo;
import com.pelvovex.dems.common.lbha.LoadBalanceItem;
import com.pelvovex.fw.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Tracking headers in SOAP messages, the bootstrap file and load balancing information.
 */
public class TrackingHeadersTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so the bootstrap
     * files never collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Namespace-aware parsing lets the envelope and header elements keep their namespace URIs when
     * read back from the DOM.
     */
    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void headersAppendedToAnEnvelopeAreReadBack() throws Exception {
        Document doc = parse("<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>"
            + "<soap:Body><m:ping xmlns:m='urn:m'/></soap:Body></soap:Envelope>");
        DemsSoapHeaders headers = new DemsSoapHeaders();
        // The two headers are appended in order, so index 0 is gw1 and index 1 is gw2 when read
        // back.
        headers.appendDemsSoapHeader("gw1", "127.0.0.1", "2026-01-01T00:00:00Z", "m-1");
        headers.appendDemsSoapHeader("gw2", "127.0.0.2", "2026-01-01T00:00:01Z", "m-2");
        headers.toXml(doc);
        String xml = XmlUtil.toString(doc);

        InputStream in = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        // Reads the headers straight from the serialised bytes.
        DemsSoapHeaders read = new DemsHeaderReader().read(in);
        assertEquals(2, read.getCount());
        assertEquals("gw2", read.getElement(1).getHostName());
        assertEquals("127.0.0.2", read.getElement(1).getIpAddress());
        assertEquals("m-1", read.getElement(0).getMessageId());
        // The reader leaves the stream at its first byte, so the next read returns the envelope's
        // opening '<'.
        assertEquals('<', in.read());

        DemsSoapHeaders loaded = new DemsSoapHeaders();
        // Loading from a DOM document must give the same headers as the stream reader.
        loaded.loadFromXml(parse(xml));
        assertEquals(2, loaded.getCount());
        assertEquals("2026-01-01T00:00:01Z", loaded.getElement(1).getCreationTime());
        // An index past the two headers gives null.
        assertNull(loaded.getElement(5));

        String plain = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body/></soap:Envelope>";
        // An envelope with no tracking headers gives null; plain is ASCII, so getBytes with the
        // default charset is enough.
        assertNull(new DemsHeaderReader().read(new ByteArrayInputStream(plain.getBytes())));
    }

    @Test
    public void escapedHeaderValuesAreReadWhole() throws Exception {
        Document doc = parse("<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body/></soap:Envelope>");
        DemsSoapHeaders headers = new DemsSoapHeaders();
        // & and < must be escaped when written and unescaped when read, and each value must come
        // back as one whole string.
        headers.appendDemsSoapHeader("R&D-gw", "127.0.0.1", "2026-01-01T00:00:00Z", "t<1");
        headers.toXml(doc);
        InputStream in = new ByteArrayInputStream(XmlUtil.toString(doc).getBytes(StandardCharsets.UTF_8));
        DemsSoapHeader read = new DemsHeaderReader().read(in).getElement(0);
        assertEquals("R&D-gw", read.getHostName());
        assertEquals("t<1", read.getMessageId());
    }

    @Test
    public void bootstrapFileSectionsAreUpdatedAndWritten() throws Exception {
        File file = tmp.newFile("bootstrap.txt");
        BootstrapFile empty = new BootstrapFile();
        // Writes the file that a new BootstrapFile produces, which the load below starts from.
        empty.writeToBootstrapFile(file.getPath());

        BootstrapFile loaded = new BootstrapFile();
        loaded.loadFromBootstrapFile(file.getPath());
        // A TreeMap fixes the order of the PM entries; here there is a single entry, pm1.
        loaded.updatePMUrls(new TreeMap<String, String>(Collections.singletonMap("pm1", "http://127.0.0.1:9000/pm")));
        loaded.updateContainerNames(Collections.singletonMap("c1", "Container One"));
        loaded.writeToBootstrapFile(file.getPath());

        // Read as ISO-8859-1 so that each byte maps to one character.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        int begin = text.indexOf("##BEGIN PM URL(s)");
        int end = text.indexOf("##END PM URL(s)");
        assertTrue(text, begin >= 0 && end > begin);
        // There is only one PM section, so the update replaced the loaded section instead of
        // adding another.
        assertEquals(text, begin, text.lastIndexOf("##BEGIN PM URL(s)"));
        // Colons in the value are escaped with a backslash, as in properties file format.
        assertTrue(text.substring(begin, end).contains("pm.proxy.url.pm1=http\\://127.0.0.1\\:9000/pm"));
        assertTrue(text.contains("container.name.c1=Container One"));
        // The AM section was never updated and holds nothing between its markers: the trimmed text
        // up to the END marker ends with the BEGIN marker itself.
        assertTrue(text.substring(text.indexOf("##BEGIN AM URL(s)"), text.indexOf("##END AM URL(s)")).trim().endsWith("AM URL(s)"));
    }

    @Test
    public void bootstrapFileResetGivesTheEmptyFileAgain() throws Exception {
        File emptyFile = tmp.newFile("empty.txt");
        new BootstrapFile().writeToBootstrapFile(emptyFile.getPath());
        File resetFile = tmp.newFile("reset.txt");
        BootstrapFile file = new BootstrapFile();
        file.updateContainerNames(Collections.singletonMap("c1", "Container One"));
        // Reset drops the container name set above, so the output must equal the new file byte for
        // byte.
        file.resetToEmptyBootstrapFile();
        file.writeToBootstrapFile(resetFile.getPath());
        assertEquals(new String(Files.readAllBytes(emptyFile.toPath()), StandardCharsets.ISO_8859_1),
                new String(Files.readAllBytes(resetFile.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void loadBalanceInfoRoundTrip() throws Exception {
        LoadBalanceInfo info = new LoadBalanceInfo();
        info.addLoadBalanceItem("svc-a", "http", 3);
        // The weight is given as the non-numeric string "x"; after the round trip it reads as 1.
        info.addLoadBalanceItem("svc-b", "jms", "x");
        Document doc = info.getLoadBalanceXML();

        LoadBalanceInfo back = new LoadBalanceInfo();
        // Serialising and reparsing makes loadFromXML see parsed XML, not the DOM that built it.
        back.loadFromXML(parse(XmlUtil.toString(doc)));
        assertEquals(2, back.getSize());
        LoadBalanceItem a = back.getItem(0);
        assertEquals("svc-a", a.getServiceKey());
        assertEquals("http", a.getTransportName());
        assertEquals(3, a.getWeight());
        // The second item's weight came back as 1.
        assertEquals(1, back.getItem(1).getWeight());
    }
}
