package com.pelvovex.fw.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.config.FreshConfig;
import com.pelvovex.fw.management.ManagementException;

import java.io.IOException;

import org.junit.Test;

public class ExceptionsTest {

    @Test
    public void descriptionsComeFromConfigWithTheGroupAsFallback() throws Exception {
        FreshConfig.install("fwconfig/master.properties");
        assertEquals("Error in the 123xx group", new GException("failed", 12345L).getDescription());
        assertEquals("Unknown error", GException.getDescription(77L));
    }

    @Test
    public void detailsListTheChainInnermostFirst() {
        IOException io = new IOException("disk full");
        GException inner = new GException(io, "reading failed", 530L);
        ManagementException outer = new ManagementException(ErrorCode.ERR_LIFE_CYCLE_START, null, inner);

        String details = outer.getDetails();
        int disk = details.indexOf("disk full");
        int read = details.indexOf("1. No corresponding SQL Type for [{0}] (530)");
        int start = details.indexOf("2. Error while starting life cycle component (3000)");
        assertTrue(details, disk >= 0 && disk < read && read < start);

        assertSame(io, outer.getRootCause());
        assertEquals(530, outer.getRootErrorId());
        assertSame(inner, ExceptionUtil.getNestedException(outer, GException.class));
        assertSame(inner, ExceptionUtil.getNestedException(outer, new ErrorCode(530)));
        assertSame(inner, ExceptionUtil.getDeepestNestedGError(outer));
        assertSame(io, GException.getNestedError(inner));
        assertNull(ExceptionUtil.getNestedException(outer, ErrorCode.ERR_DB_GEN));
    }
}
