/*
 * Wraps byte-array streams in LimitInputStream and LimitOutputStream to check that going past a
 * byte cap throws ConstraintViolationException or, when a listener is given, calls the listener
 * instead, and that reaching the cap exactly is allowed. Counting and logging wrappers are stacked
 * to show bytes pass through unchanged and that counts follow mark and reset. The data source
 * tests read XML through a DataHandler-backed Source and check that writing to a
 * ByteArrayDataSource replaces its content.
 */
package com.ixroza.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.activation.DataHandler;
import javax.xml.transform.dom.DOMResult;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Limit, counting and logging streams, and XML read through the data sources.
 */
public class StreamsTest {

    /**
     * Ten bytes, so a cap of 4 is passed, a cap of 10 is met exactly, and a cap of 11 is never
     * reached.
     */
    private static final byte[] DATA = "0123456789".getBytes();

    @Test
    public void readingPastTheCapThrows() throws Exception {
        try {
            // Without a listener, the read that goes past the fourth byte throws.
            IOUtils.toByteArray(new LimitInputStream(new ByteArrayInputStream(DATA), 4));
            fail("read past the cap");
        } catch (ConstraintViolationException expected) {
            // the cap of 4 is passed
        }
        final AtomicInteger violations = new AtomicInteger();
        InputStream listened = new LimitInputStream(new ByteArrayInputStream(DATA), 4,
                new ConstraintViolationListener() {
                    public void constraintViolated(Object target) {
                        violations.incrementAndGet();
                    }
                });
        // With a listener nothing is thrown: the first read returns the 4 allowed bytes, and the
        // next returns one more byte and counts one violation.
        assertEquals(4, listened.read(new byte[8]));
        assertEquals(1, listened.read(new byte[8]));
        assertEquals(1, violations.get());
        // A cap of 11 is above the 10 bytes, so all of them are read.
        assertArrayEquals(DATA, IOUtils.toByteArray(new LimitInputStream(new ByteArrayInputStream(DATA), 11)));
    }

    @Test
    public void streamAsLongAsTheCapEndsNormally() throws Exception {
        assertArrayEquals(DATA, IOUtils.toByteArray(new LimitInputStream(new ByteArrayInputStream(DATA), DATA.length)));
        InputStream listened = new LimitInputStream(new ByteArrayInputStream(DATA), DATA.length,
                new ConstraintViolationListener() {
                    public void constraintViolated(Object target) {
                        fail("the cap is not passed");
                    }
                });
        // All ten bytes come in one read, and the next read returns -1 without calling the
        // listener, so reaching the end exactly at the cap is no violation.
        assertEquals(DATA.length, listened.read(new byte[20]));
        assertEquals(-1, listened.read(new byte[20]));
    }

    @Test
    public void writingPastTheCapThrows() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LimitOutputStream limited = new LimitOutputStream(out, 5);
        // Five bytes fill the cap; the sixth write throws and none of it reaches the underlying
        // stream, which still holds 5 bytes.
        limited.write(DATA, 0, 5);
        try {
            limited.write('x');
            fail("wrote past the cap");
        } catch (ConstraintViolationException expected) {
            assertEquals(5, out.size());
        }
    }

    @Test
    public void countingAndLoggingStreamsPassBytesThrough() throws Exception {
        CountingInputStream counting = new CountingInputStream(new LoggingDelegateInputStream(
                new NoCloseInputStream(new ByteArrayInputStream(DATA))));
        // After reading 3 bytes, reset rewinds the stream, and getCount ends at 10, not 13, so
        // bytes read again after a reset are not counted twice.
        counting.mark(100);
        assertEquals(3, counting.read(new byte[3]));
        counting.reset();
        assertArrayEquals(DATA, IOUtils.toByteArray(counting));
        assertEquals(DATA.length, counting.getCount());

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        CountingOutputStream out = new CountingOutputStream(new LoggingDelegateOutputStream(sink));
        out.write(DATA);
        out.write('!');
        // The array write counts 10 and the single-byte write 1, giving 11, and the sink receives
        // every byte unchanged.
        assertEquals(11, out.getCount());
        assertEquals("0123456789!", sink.toString());
    }

    @Test
    public void loggingStreamIsFoundInACollection() {
        InputStream logged = new LoggingDelegateInputStream(new ByteArrayInputStream(DATA));
        List<InputStream> open = new ArrayList<InputStream>();
        open.add(logged);
        // remove must find the wrapper through its equality, so a collection of open streams can
        // drop it again.
        assertTrue(open.remove(logged));
    }

    @Test
    public void xmlReadThroughDataSources() throws Exception {
        byte[] xml = "<order id='7'/>".getBytes("UTF-8");
        // The name given to the delegating data source becomes the Source's system id, and
        // XmlUtil.transform parses the bytes into a DOM.
        DelegatingDataSource named = new DelegatingDataSource(new ByteArrayDataSource(xml, "text/xml"), "order.xml");
        DataHandlerSource source = new DataHandlerSource(new DataHandler(named));
        assertEquals("order.xml", source.getSystemId());
        DOMResult result = new DOMResult();
        XmlUtil.transform(source, result);
        assertEquals("7", ((Document) result.getNode()).getDocumentElement().getAttribute("id"));
    }

    @Test
    public void dataSourceReadsBackAllWrittenContent() throws Exception {
        // The source starts out as a slice of DATA; writing through its output stream and closing
        // it must leave only the new 16 bytes, with nothing of the slice kept.
        ByteArrayDataSource source = new ByteArrayDataSource(DATA, 2, 3);
        OutputStream out = source.getOutputStream();
        out.write("replaced content".getBytes());
        out.close();
        assertEquals("replaced content", new String(IOUtils.toByteArray(source.getInputStream())));
    }
}
