/*
 * Exercises four framework services: the pinger that calls each registered Pingable, the
 * per-thread context map, the host name and address detector, and Spring auto-proxying set up from
 * an XML file on the classpath. Each test builds its own objects, except the ThreadContext and
 * NetworkDetector singletons, which the tests fetch through getInstance.
 */
package com.ixroza.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixroza.fw.thread.context.ThreadContext;
import com.ixroza.fw.thread.context.ThreadContextFactory;
import com.ixroza.fw.util.NetworkDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.aop.interceptor.DebugInterceptor;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MiscServicesTest {

    @Test
    public void pingerPingsEachPingablePastAFailureAndNotWhenDisabled() throws Exception {
        // Records the order of ping calls; it is final so the anonymous Pingables can append to
        // it.
        final List<String> pinged = new ArrayList<String>();
        Pingable failing = new Pingable() {
            public void ping() {
                pinged.add("failing");
                // Throws only after recording, so a second entry proves execute carried on past
                // the failure.
                throw new IllegalStateException("down");
            }
        };
        Pingable ok = new Pingable() {
            public void ping() {
                pinged.add("ok");
            }
        };
        Pinger pinger = new Pinger();
        pinger.setPingables(Arrays.asList(failing, ok));
        // Nothing has disabled the pinger yet, so this run calls both Pingables in list order.
        pinger.execute();
        assertEquals(Arrays.asList("failing", "ok"), pinged);

        pinger.setEnabled(false);
        pinger.execute();
        // Still the two entries from the first run, so the disabled run pinged nothing.
        assertEquals(2, pinged.size());
    }

    @Test
    public void threadContextKeepsOneMapPerThread() throws Exception {
        final ThreadContext context = ThreadContextFactory.getInstance();
        // Clears entries that earlier tests may have left on this thread, so the null check below
        // depends only on this test.
        context.clear();
        context.put("user", "main");
        // The one-slot array lets the anonymous thread hand back what it saw.
        final Object[] seen = new Object[1];
        Thread other = new Thread() {
            public void run() {
                seen[0] = context.get("user");
                context.put("user", "other");
            }
        };
        other.start();
        // join ensures the other thread's get and put have both finished, and that its write to
        // seen is visible here.
        other.join();
        // The other thread saw no user, so main's entry is not visible from another thread.
        assertNull(seen[0]);
        // The other thread's put of "other" left this thread's value unchanged.
        assertEquals("main", context.get("user"));
        context.clear();
        assertTrue(context.isEmpty());
    }

    @Test
    public void networkDetectorMapsNamesAndAddressesBothWays() throws Exception {
        NetworkDetector detector = NetworkDetector.getInstance();
        String[] names = detector.getAllHostNames();
        String[] addresses = detector.getAllIpAddresses();
        // For every local address, a reverse lookup must give a name that getAllHostNames also
        // reports.
        for (String address : addresses) {
            String name = detector.resolveName(address);
            assertTrue(address, name != null);
            assertTrue(Arrays.asList(names).contains(name));
        }
        // The .invalid top-level domain is reserved and never resolves, so the lookup must give
        // null.
        assertNull(detector.resolveIpAddress("no-such-host.invalid"));
    }

    @Test
    public void autoProxyCreatorProxiesMatchingBeansButNotExcludedOnes() throws Exception {
        ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("aop/autoproxy.xml");
        try {
            List<String> orderService = ctx.getBean("orderService", List.class);
            // orderService is fetched as a List, so its proxy must expose the List interface.
            assertTrue(AopUtils.isAopProxy(orderService));
            assertFalse(AopUtils.isAopProxy(ctx.getBean("auditService")));
            // Both beans must come back as their plain objects, with no proxy around them.
            assertFalse(AopUtils.isAopProxy(ctx.getBean("orders")));
            orderService.add("o1");
            // DebugInterceptor counts invocations, so one add through the proxy giving 1 shows the
            // counter bean sits in orderService's advice chain.
            assertEquals(1, ctx.getBean("counter", DebugInterceptor.class).getCount());
        } finally {
            // Closing in finally releases the context even when an assertion fails.
            ctx.close();
        }
    }
}
