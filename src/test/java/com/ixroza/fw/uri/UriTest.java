/*
 * A shared URIFactory, whose drivers are registered once by init, parses JMS URI strings into
 * WeblogicJMSURI or WebsphereJMSURI objects and converts the generic SOAJMSURI form into either
 * variant. The tests check that each variant survives a round trip through its parts and that
 * malformed or unknown URIs raise URIException. They also cover TemplatePath matching, value
 * extraction and path building, URLDeserializer's XML output, URIDecoder, and
 * RelativeURIPatternMatcher. Every test relies on init having run in @BeforeClass before it.
 */
package com.ixroza.fw.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixroza.fw.util.Properties;
import com.ixroza.fw.util.RelativeURIPatternMatcher;
import com.pelvovex.fw.exception.GException;

import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.codec.DecoderException;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JMS URI variants, URI templates and URL decoding.
 */
public class UriTest {

    /**
     * Static so that the drivers registered by init stay available to every test in the class.
     */
    private static final URIFactory factory = new URIFactory();

    @BeforeClass
    public static void registerDrivers() {
        factory.init();
    }

    @Test
    public void convertsTheGenericFormToEachVariant() throws Exception {
        // The generic form carries JNDI URL, initial context, connection factory, destination and
        // a destination type of 1, which the converted Weblogic URI reports as a queue.
        SOAJMSURI soa = new SOAJMSURI("t3://127.0.0.1:7001", "ctx", "jms/factory", "jms/orders", 1);
        WeblogicJMSURI weblogic = (WeblogicJMSURI) factory.convert(soa.toString(), "weblogicJms");
        assertEquals("jms://127.0.0.1:7001/jms/factory/jms/orders", weblogic.toString());
        WeblogicJMSURI back = (WeblogicJMSURI) factory.getURIObjectFromURIString(weblogic.toString());
        assertEquals("t3://127.0.0.1:7001", back.getJndiUrl());
        assertTrue(back.isQueue());

        // The Websphere variant prints the same text as the generic form, and converting with a
        // null variant name returns the input text unchanged.
        WebsphereJMSURI websphere = (WebsphereJMSURI) factory.convert(soa.toString(), "websphereJms");
        assertEquals(soa.toString(), websphere.toString());
        assertEquals("jms/orders", websphere.getDestinationName());
        assertEquals(soa.toString(), factory.convert(soa.toString(), null).toString());
        try {
            // A variant name with no registered driver must raise URIException rather than return
            // a result.
            factory.convert(soa.toString(), "activeMQJms");
            fail("converted to a variant that has no driver");
        } catch (URIException expected) {
        }
    }

    @Test
    public void variantsRoundTripThroughTheirParts() throws Exception {
        // The query part must survive: rebuilding from the parsed parts, with getTargetURI
        // supplying it, has to reproduce the identical string.
        String wl = "jms://127.0.0.1:10001/jms.Factory/jms.Queue?URI=/Accounts/Service";
        WeblogicJMSURI w = (WeblogicJMSURI) factory.getURIObjectFromURIString(wl);
        assertEquals("jms.Queue", w.getDestinationName());
        WeblogicJMSURI w2 = new WeblogicJMSURI(w.getJndiUrl(), w.getJndiInitialContext(), w.getDestinationFactoryName(),
            w.getDestinationName(), w.getDestinationType(), w.getTargetURI());
        assertEquals(wl, w2.toString());

        // Each query parameter is read into a part and written back in the same order, so s2
        // prints the original text exactly.
        String ws = "jms:/topic?destination=d&connectionFactory=f&jndiProviderURL=u&initialContextFactory=c&targetService=s";
        WebsphereJMSURI s = (WebsphereJMSURI) factory.getMatchingURIObjectFromURIString(ws).get(0);
        assertTrue(s.isTopic());
        WebsphereJMSURI s2 = new WebsphereJMSURI(s.getJndiUrl(), s.getJndiInitialContext(), s.getDestinationFactoryName(),
            s.getDestinationName(), s.getDestinationType(), s.getTargetServiceName());
        assertEquals(ws, s2.toString());
        // Two registered drivers accept this string, so the matching list holds two URI objects;
        // the first one is the Websphere variant used above.
        List<URI> both = factory.getMatchingURIObjectFromURIString(ws);
        assertEquals(2, both.size());
    }

    @Test
    public void malformedOrUnknownUrisAreRejected() throws Exception {
        // A space in the destination, a non-jms scheme and an unknown destination kind after
        // "jms:/" must each be refused.
        String[] bad = { "jms:/queue?destination=a b", "http://127.0.0.1/x", "jms:/other?destination=d" };
        for (String uri : bad) {
            try {
                factory.getURIObjectFromURIString(uri);
                fail("accepted " + uri);
            } catch (URIException expected) {
            }
        }
        try {
            // Destination type 2 is a topic, which the Weblogic constructor refuses.
            new WeblogicJMSURI("jndi", "ctx", "f", "d", 2, null);
            fail("accepted a topic");
        } catch (URIException expected) {
        }
    }

    @Test
    public void websphereUriWithoutQueryOrPathIsReadOrRejected() throws Exception {
        // "jms:/queue" has a path but no query, so it parses with a null destination; "jms:queue"
        // has no path at all, and both the factory and the constructor refuse it.
        WebsphereJMSURI bare = (WebsphereJMSURI) factory.getURIObjectFromURIString("jms:/queue");
        assertTrue(bare.isQueue());
        assertEquals(null, bare.getDestinationName());
        try {
            factory.getURIObjectFromURIString("jms:queue");
            fail("matched a URI without a path");
        } catch (URIException expected) {
        }
        try {
            new WebsphereJMSURI("jms:queue");
            fail("accepted a URI without a path");
        } catch (URIException expected) {
        }
    }

    @Test
    public void weblogicUriNeedsAPortAndTwoPathSegments() throws Exception {
        // The first URI lacks the destination segment and the second lacks a port.
        String[] bad = { "jms://127.0.0.1:7001/jms.Factory", "jms://127.0.0.1/jms.Factory/jms.Queue" };
        for (String uri : bad) {
            try {
                factory.getURIObjectFromURIString(uri);
                fail("accepted " + uri);
            } catch (URIException expected) {
            }
        }
    }

    @Test
    public void templatePathMatchesBuildsAndExtracts() throws Exception {
        // The "?x=1" query is not part of the matched path; the template has two parameters, id
        // and item.
        TemplatePath template = new TemplatePath("/orders/{id}/items/{item}?x=1");
        assertTrue(template.hasParameters());
        // All segments filled gives EXACT, stopping just before the final {item} gives
        // TRAILING_TEMPLATE, a literal mismatch such as "parts" for "items" gives NONE, and a
        // trailing "*" gives WILDCARD for any deeper path.
        assertEquals(TemplatePath.MatchResult.EXACT, template.match(new java.net.URI("/orders/7/items/3")));
        assertEquals(TemplatePath.MatchResult.TRAILING_TEMPLATE, template.match(new java.net.URI("/orders/7/items")));
        assertEquals(TemplatePath.MatchResult.NONE, template.match(new java.net.URI("/orders/7/parts/3")));
        assertEquals(TemplatePath.MatchResult.WILDCARD, new TemplatePath("/orders/*").match(new java.net.URI("/orders/7/x")));

        // Extracted values are URL-decoded, so "a%20b" becomes "a b", and building the path with
        // false writes the decoded value back as it is.
        Properties mappings = template.extractTemplateMappings("/orders/7/items/a%20b");
        assertEquals("7", mappings.getValue(mappings.getFirstIndex("id")));
        assertEquals("a b", mappings.getValue(mappings.getFirstIndex("item")));
        assertEquals("/orders/7/items/a b", template.constructUriPath(mappings, false));
        // Only id and item are mapped, so the size is 2.
        assertEquals(2, mappings.size());

        // Only item is supplied, so {id}, which comes before it in the path, has no value;
        // building with true must then throw GException.
        Properties partial = new Properties();
        partial.add("item", "3");
        try {
            template.constructUriPath(partial, true);
            fail("built a path with a missing template value in the middle");
        } catch (GException expected) {
        }
        try {
            // A path whose literal segments differ from the template throws instead of returning
            // empty mappings.
            template.extractTemplateMappings("/invoices/7");
            fail("extracted from a path that does not match");
        } catch (GException expected) {
        }
    }

    @Test
    public void templatePathKeepsItsShapeAfterMatchingAndHashesByComponents() throws Exception {
        TemplatePath template = new TemplatePath("/orders/{id}");
        // A trailing slash still matches EXACT, and matching leaves the template unchanged, so
        // building afterwards gives "/orders/7" without the slash.
        assertEquals(TemplatePath.MatchResult.EXACT, template.match(new java.net.URI("/orders/7/")));
        Properties mappings = new Properties();
        mappings.add("id", "7");
        assertEquals("/orders/7", template.constructUriPath(mappings, false));

        TemplatePath plain = new TemplatePath("/orders");
        // Matching against a path holding an encoded "{id}" must not give the plain template any
        // parameters.
        plain.match(new java.net.URI("/orders/%7Bid%7D"));
        assertFalse(plain.hasParameters());

        // Templates that differ only by a trailing slash must have equal hashes and be equal, so a
        // HashSet lookup finds one by the other.
        assertTrue(new java.util.HashSet<TemplatePath>(java.util.Arrays.asList(template))
                .contains(new TemplatePath("/orders/{id}/")));
    }

    @Test
    public void urlIsDeserializedIntoXml() throws Exception {
        URLDeserializer deserializer = new URLDeserializer();
        deserializer.setTemplate(new TemplatePath("/orders/{id}"));
        deserializer.setElementName(new QName("urn:orders", "getOrder"));
        // The path value 42 becomes element id, and the query parameters follow as elements in
        // their order; the decoded "&" from a%26b is escaped as &amp; in the XML.
        String xml = deserializer.deserialize(new java.net.URI("/orders/42?fields=a%26b&lang=fr"));
        assertTrue(xml, xml.endsWith("<getOrder xmlns=\"urn:orders\"><id>42</id><fields>a&amp;b</fields><lang>fr</lang></getOrder>"));

        assertEquals("\u00e9 x", new URIDecoder().decode("%C3%A9+x"));
        try {
            new URIDecoder().decode("%zz");
            fail("decoded a malformed escape");
        } catch (DecoderException expected) {
        }
    }

    @Test
    public void wrappedMessageWithUnqualifiedTypeIsWellFormed() throws Exception {
        URLDeserializer deserializer = new URLDeserializer();
        deserializer.setTemplate(new TemplatePath("/orders/{id}"));
        deserializer.setElementName(new QName("urn:orders", "getOrder"));
        // With wrapping on and a message name that has no namespace, the output must still parse
        // with a namespace-aware parser, and its root must carry type="getOrderRequest".
        deserializer.wrapMessageParts(true);
        deserializer.setMessageName(new QName("getOrderRequest"));
        String xml = deserializer.deserialize(new java.net.URI("/orders/42"));
        javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        org.w3c.dom.Element root = dbf.newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        assertEquals("getOrderRequest", root.getAttribute("type"));
    }

    @Test
    public void relativePatternsMatchPathsAndExtensions() {
        assertTrue(new RelativeURIPatternMatcher("/calc/*.xls").match("/calc/a.xls"));
        assertFalse(new RelativeURIPatternMatcher("/calc/*.xls").match("/calc/a.doc"));
        assertTrue(new RelativeURIPatternMatcher("/calc/*").match("/calc/x/y"));
        assertTrue(new RelativeURIPatternMatcher("/calc/sum").match("/calc/sum"));
        assertFalse(new RelativeURIPatternMatcher("/calc/sum").match("/other/sum"));
    }
}
