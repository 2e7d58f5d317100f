/*
 * Checks that ContentTypeAnalyzer and ContentTypeParser agree on which media types are XML, JSON
 * or form-encoded, including +xml and +json suffixes, parameters and vendor subtypes, and that the
 * list checks tell "present" (some entry matches) from "only" (every entry matches). It also
 * checks CompositeMimetypes asking a configured ManagedServiceMimetypes before DefaultMimetypes
 * for a file name's content type.
 */
package com.ixroza.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixroza.mime.impl.CompositeMimetypes;
import com.ixroza.mime.impl.DefaultMimetypes;
import com.ixroza.mime.impl.ManagedServiceMimetypes;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.Test;

/**
 * Media type classification and file name to content type lookups.
 */
public class ContentTypesTest {

    @Test
    public void analyzerAndParserClassifyMediaTypes() {
        ContentTypeAnalyzer analyzer = new ContentTypeAnalyzer();
        ContentTypeParser parser = new ContentTypeParser();
        // Parameters after ";" must not change the result, and structured suffixes count as their
        // base format, so svg+xml is XML and hal+json is JSON.
        String[] xml = { "application/xml; charset=utf-8", "text/xml", "application/soap+xml", "image/svg+xml" };
        String[] json = { "application/json", "text/json; charset=utf-8", "application/hal+json" };
        for (String t : xml) {
            assertTrue(t, analyzer.isXMLContentType(t) && parser.isXMLContentType(t));
            assertFalse(t, analyzer.isJSONContentType(t) || parser.isJSONContentType(t));
        }
        for (String t : json) {
            assertTrue(t, analyzer.isJSONContentType(t) && parser.isJSONContentType(t));
            assertFalse(t, analyzer.isXMLContentType(t) || parser.isXMLContentType(t));
        }
        assertTrue(analyzer.isXMLContentType("image/svg+xml; charset=utf-8"));
        // A null type is simply not XML, and a null list likewise has no form-encoded entry.
        assertFalse(analyzer.isXMLContentType(null));

        assertTrue(analyzer.isXMLPresent(Arrays.asList("text/plain", "text/xml")));
        // One text/xml entry is enough for present but not for only.
        assertFalse(analyzer.isXMLOnly(Arrays.asList("text/plain", "text/xml")));
        assertTrue(parser.isJSONOnly(Arrays.asList(json)));
        assertFalse(parser.isJSONPresent(Arrays.asList(xml)));
        assertTrue(analyzer.isURLEncodedPresent(Collections.singletonList("application/x-www-form-urlencoded")));
        assertFalse(parser.isURLEncodedPresent(null));
        assertFalse(parser.isURLEncodedOnly(Arrays.asList("application/x-www-form-urlencoded", "text/xml")));
    }

    @Test
    public void suffixedTypesWithParametersOrVendorNames() {
        ContentTypeAnalyzer analyzer = new ContentTypeAnalyzer();
        ContentTypeParser parser = new ContentTypeParser();
        for (String t : new String[] { "image/svg+xml; charset=utf-8", "application/vnd.x+xml" }) {
            assertTrue(t, analyzer.isXMLContentType(t) && parser.isXMLContentType(t));
        }
        for (String t : new String[] { "application/hal+json;charset=utf-8", "application/vnd.x-y+json" }) {
            assertTrue(t, analyzer.isJSONContentType(t) && parser.isJSONContentType(t));
        }
    }

    @Test
    public void compositeAsksEachMimetypesInTurn() throws Exception {
        ManagedServiceMimetypes configured = new ManagedServiceMimetypes();
        Hashtable<String, Object> types = new Hashtable<String, Object>();
        // The value lists extensions separated by spaces; service.pid is a standard configuration
        // property that arrives mixed in with the type entries.
        types.put("application/x-report", "rpt rep");
        types.put("service.pid", "ignored");
        configured.updated(types);

        CompositeMimetypes composite = new CompositeMimetypes();
        composite.setMimetypes(Arrays.asList(configured, new DefaultMimetypes()));
        // The configured type is used for .rpt, html falls through to the defaults, and an unknown
        // extension still gets application/octet-stream.
        assertEquals("application/x-report", composite.getContentType("q1.rpt"));
        assertEquals("text/html", composite.getContentType("index.html"));
        assertEquals("application/octet-stream", composite.getContentType("data.unknownext"));

        CompositeMimetypes only = new CompositeMimetypes();
        only.setMimetypes(Collections.singletonList(configured));
        // Without DefaultMimetypes in the list, a type the configured entries don't know gives
        // null, not a fallback.
        assertNull(only.getContentType("index.html"));
    }
}
