/*
 * Checks that transport settings survive conversion between URL strings, typed transport objects
 * built with setters, and the listener configuration XML. Most tests build a value one way,
 * convert it, and read it back, or convert a second time to show the output no longer changes. The
 * rest feed hand-written XML with mixed namespace prefixes, and malformed URLs or empty
 * configurations, to show what the parser takes and what it rejects.
 */
package com.pelvovex.fw.mtp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.transport.TransportException;

import java.util.Arrays;

import org.junit.Test;

/**
 * Transport settings through URLs, property maps and the listener configuration XML.
 */
public class TransportsTest {

    @Test
    public void urlsRoundTrip() throws Exception {
        Transport http = new Transport("http://127.0.0.1/svc?a=1", true);
        assertEquals("HTTP", http.getProtocol());
        // The URL has no port, so 80 is filled in, and toUrl writes it out, which is why the
        // output differs from the input.
        assertEquals(80, http.getInt("port"));
        assertEquals("http://127.0.0.1:80/svc?a=1", http.toUrl());
        // Parsing that output again gives the same string, so the form with an explicit port is
        // stable.
        assertEquals(http.toUrl(), new Transport(http.toUrl(), true).toUrl());

        HttpsTransportObj https = new HttpsTransportObj("s");
        https.setHostName("127.0.0.1");
        https.setPortNumber(8443);
        https.setPath("/secure");
        Transport back = new Transport(https.toUrl(), true);
        assertEquals("https://127.0.0.1:8443/secure", back.toUrl());
        assertEquals(8443, back.getHttpsTransportObj().getPortNumber());

        JmsTransportObj queue = new JmsPToPTransportObj("q");
        queue.setQueueFactoryName("qcf");
        queue.setQueueName("orders");
        queue.setTargetService("OrderService");
        // The queue object is turned into a URL and parsed back, so both directions are covered.
        JmsTransportObj jms = new Transport(queue.toUrl(), true).getJmsTransportObj();
        assertTrue(jms.isQueueMode());
        assertEquals("qcf", jms.getQueueFactoryName());
        assertEquals("orders", jms.getQueueName());
        assertEquals("OrderService", jms.getTargetService());

        // A jms URL with host and port is expected to be read as WebLogic JMS: host and port
        // become a t3 provider URL, and the last path segment is the queue name.
        Transport weblogic = new Transport("jms://127.0.0.1:7001/jms.Factory/jms.Queue?URI=/Orders/Service", true);
        assertTrue(weblogic.isWebLogicJms());
        assertEquals("t3://127.0.0.1:7001", weblogic.getString("providerUrl"));
        assertEquals("jms.Queue", weblogic.getJmsTransportObj().getQueueName());
    }

    @Test
    public void urlsWithoutPortOrWithSpecialValuesRoundTrip() throws Exception {
        // The java.net.URL constructor is expected to fill in the default port just like the
        // string form.
        assertEquals("http://127.0.0.1:80/svc", new Transport(new java.net.URL("http://127.0.0.1/svc")).toUrl());

        JmsTransportObj queue = new JmsPToPTransportObj("q");
        queue.setQueueFactoryName("qcf");
        // The ampersand and space would break a query string unless escaped; the round trip must
        // return them unchanged.
        queue.setQueueName("orders&returns");
        queue.setTargetService("Order Service");
        JmsTransportObj jms = new Transport(queue.toUrl(), true).getJmsTransportObj();
        assertEquals("orders&returns", jms.getQueueName());
        assertEquals("Order Service", jms.getTargetService());
    }

    @Test
    public void listenerXmlRoundTrip() throws Exception {
        Transports txs = new Transports();
        // A transport built from a URL and others built with setters share one collection.
        txs.add(new Transport("http://127.0.0.1:9900/console/login.do", true));
        HttpTransportObj pooled = new HttpTransportObj("pooled");
        pooled.setHostName("127.0.0.1");
        pooled.setPortNumber(9901);
        pooled.setPath("/mp1");
        pooled.setThreadPoolMax(8);
        txs.add(pooled);
        JmsPubSubTransportObj topic = new JmsPubSubTransportObj("events");
        topic.setJNDIProviderURL("t3://127.0.0.1:7001");
        topic.setTopicFactoryName("tcf");
        topic.setTopicName("news");
        txs.add(topic);
        txs.setServiceKey("key-1", true);

        Transports read = new Transports(txs.toXml());
        // Comparing the names as lists checks their order as well as the set.
        assertEquals(Arrays.asList(txs.listNames()), Arrays.asList(read.listNames()));
        HttpTransportObj p = (HttpTransportObj) read.getTransportByName("pooled");
        assertEquals(9901, p.getPortNumber());
        assertEquals(8, p.getThreadPoolMax());
        JmsTransportObj t = (JmsTransportObj) read.getTransportByName("events");
        assertTrue(t.isTopicMode());
        assertEquals("news", t.getTopicName());
        assertEquals("t3://127.0.0.1:7001", t.getJNDIProviderURL());
        // The login transport and pooled are both HTTP, hence two.
        assertEquals(2, read.getTransportsByProtocol("HTTP").getTransportsMap().size());
        // Writing, reading and writing again must give identical XML.
        assertEquals(read.toXml(), new Transports(read.toXml()).toXml());
    }

    @Test
    public void httpsClientAuthRoundTrip() throws Exception {
        HttpsTransportObj https = new HttpsTransportObj("secure");
        https.setHostName("127.0.0.1");
        https.setNeedClientAuth(true);
        Transports txs = new Transports();
        txs.add(https);
        String xml = txs.toXml();
        // The XML is passed as the message so that a failure shows what was written.
        assertTrue(xml, xml.contains("ClientAuthRequired=\"true\""));
        assertTrue(((HttpsTransportObj) new Transports(xml).getTransportByName("secure")).getNeedClientAuth());
    }

    @Test
    public void handWrittenListenerXmlIsReadWhateverTheAttributePrefix() throws Exception {
        // Elements use the d prefix while attributes mix d, o and none; the test expects all three
        // forms to be read, the name ' web ' to be trimmed, and the comment inside QueueName to be
        // skipped so the text joins into orders.
        String listeners = "<d:AccessPointListenerConfiguration"
                + " xmlns:d='http://pelvovex.com/uri/products/Types/xsd/1.0' xmlns:o='urn:other'>"
                + "<d:HttpListener d:ListenerName=' web ' d:HostName='127.0.0.1' o:PortNumber='9902' Path='/p'/>"
                + "<d:JmsPToPListener d:ListenerName='q'><d:QueueFactoryName>qcf</d:QueueFactoryName>"
                + "<d:QueueName>or<!-- split -->ders</d:QueueName></d:JmsPToPListener>"
                + "</d:AccessPointListenerConfiguration>";
        Transports read = new Transports(listeners);
        // q is listed before web even though web comes first in the XML.
        assertEquals(Arrays.asList("q", "web"), Arrays.asList(read.listNames()));
        HttpTransportObj web = (HttpTransportObj) read.getTransportByName("web");
        assertEquals("127.0.0.1", web.getHostName());
        assertEquals(9902, web.getPortNumber());
        assertEquals("/p", web.getPath());
        JmsTransportObj q = (JmsTransportObj) read.getTransportByName("q");
        assertEquals("qcf", q.getQueueFactoryName());
        assertEquals("orders", q.getQueueName());

        try {
            // A host of only blanks, given under the o prefix, must be rejected.
            new Transports(listeners.replace("d:HostName='127.0.0.1'", "o:HostName=' '"));
            fail("loaded a listener with a blank host");
        } catch (GException expected) {
        }
    }

    @Test
    public void listenerElementsOutsideTheNamespaceAreIgnored() throws Exception {
        // The unprefixed QueueName and HttpListener are in no namespace, so only the d elements
        // count and other is never read.
        String listeners = "<d:AccessPointListenerConfiguration xmlns:d='http://pelvovex.com/uri/products/Types/xsd/1.0'>"
                + "<d:JmsPToPListener d:ListenerName='q'><d:QueueFactoryName>qcf</d:QueueFactoryName>"
                + "<d:QueueName>orders</d:QueueName><QueueName>other</QueueName></d:JmsPToPListener>"
                + "<HttpListener ListenerName='plain' HostName='127.0.0.1'/>"
                + "</d:AccessPointListenerConfiguration>";
        Transports read = new Transports(listeners);
        assertEquals(Arrays.asList("q"), Arrays.asList(read.listNames()));
        assertEquals("orders", ((JmsTransportObj) read.getTransportByName("q")).getQueueName());
    }

    @Test
    public void badUrlsAndEmptyConfigurationsAreRejected() throws Exception {
        // An unsupported scheme, a space in the path, and no scheme at all.
        String[] bad = { "ftp://127.0.0.1/x", "http://127.0.0.1/a b", "no-scheme" };
        for (String url : bad) {
            try {
                new Transport(url, true);
                fail("accepted " + url);
            } catch (TransportException expected) {
            }
        }
        try {
            // Built from a name alone, it has no protocol to write a URL from.
            new Transport("plain").toUrl();
            fail("built a URL without a protocol");
        } catch (TransportException expected) {
        }
        Transports old = new Transports();
        try {
            // An empty collection's DOM has no transports, which the old-schema loader is expected
            // to reject.
            old.loadFromXMLOldSchema(new Transports().toXmlDom());
            fail("loaded a configuration without transports");
        } catch (GException expected) {
        }
    }
}
