/*
 * Checks the framework's exceptions: descriptions looked up by error code from a bundled config,
 * details of a nested chain listed innermost first with numbered codes, lookups that walk the
 * chain by class or by code, and messages that are rebuilt when the context or the code changes.
 */
package com.pelvovex.fw.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.config.FreshConfig;
import com.pelvovex.fw.management.ManagementException;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;

public class ExceptionsTest {

    @Test
    public void descriptionsComeFromConfigWithTheGroupAsFallback() throws Exception {
        FreshConfig.install("fwconfig/master.properties");
        // 12345 has no entry of its own, so the description of its group, named 123xx, is used. 77
        // has neither and gives Unknown error.
        assertEquals("Error in the 123xx group", new GException("failed", 12345L).getDescription());
        assertEquals("Unknown error", GException.getDescription(77L));
    }

    @Test
    public void detailsListTheChainInnermostFirst() {
        IOException io = new IOException("disk full");
        GException inner = new GException(io, "reading failed", 530L);
        ManagementException outer = new ManagementException(ErrorCode.ERR_LIFE_CYCLE_START, null, inner);

        // The IOException text must come first, then the inner exception as item 1 with code 530,
        // then the outer one as item 2 with code 3000. Their order is checked by comparing indexOf
        // positions.
        String details = outer.getDetails();
        int disk = details.indexOf("disk full");
        int read = details.indexOf("1. No corresponding SQL Type for [{0}] (530)");
        int start = details.indexOf("2. Error while starting life cycle component (3000)");
        assertTrue(details, disk >= 0 && disk < read && read < start);

        // The root cause is the plain IOException, but the root error id is 530, the code of the
        // deepest framework exception.
        assertSame(io, outer.getRootCause());
        assertEquals(530, outer.getRootErrorId());
        assertSame(inner, ExceptionUtil.getNestedException(outer, GException.class));
        assertSame(inner, ExceptionUtil.getNestedException(outer, new ErrorCode(530)));
        assertSame(inner, ExceptionUtil.getDeepestNestedGError(outer));
        assertSame(io, GException.getNestedError(inner));
        // Returns null when no exception in the chain carries the requested code.
        assertNull(ExceptionUtil.getNestedException(outer, ErrorCode.ERR_DB_GEN));
    }

    @Test
    public void messageFollowsANewContextOrCode() {
        GException e = new GException(new ErrorCode(530), new Object[] { "BLOB" });
        // Context values appear in square brackets inside the message.
        assertTrue(e.getMessage(), e.getMessage().contains("[BLOB]"));
        e.setContext(new Object[] { "CLOB" });
        assertTrue(e.getMessage(), e.getMessage().contains("[CLOB]"));
        e.setErrorCode(ErrorCode.ERR_LIFE_CYCLE_START);
        assertEquals("Error while starting life cycle component", e.getMessage());
    }

    @Test
    public void nestedErrorMatchesSubclassesOfTheRequestedType() {
        FileNotFoundException missing = new FileNotFoundException("app.properties");
        GException e = new GException(missing, "reading failed", 530L);
        // Matching accepts subclasses, so a FileNotFoundException satisfies IOException. The
        // exception itself satisfies Exception before its cause is reached.
        assertSame(missing, e.getNestedError(IOException.class));
        assertSame(e, e.getNestedError(Exception.class));
    }
}
