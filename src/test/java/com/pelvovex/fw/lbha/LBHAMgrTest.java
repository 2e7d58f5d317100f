/*
 * Tests weighted peer selection and health handling in the load-balancing manager, and the URL
 * routing helpers. Peers are added with a weight and a scheme, start builds the weighted list, and
 * picks are drawn through a per-exchange state taken from the manager. A weight of 0 gives a hot
 * standby, which is picked after the weighted slots are used up. A local server socket lets a
 * disabled tcpip peer be re-enabled by the watchdog's port check.
 */
package com.pelvovex.fw.lbha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.lbha.router.RoutingTableWrapper;
import com.pelvovex.fw.util.PropertyUtil;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class LBHAMgrTest {

    /**
     * Draws every pick from one fresh exchange state and tallies each address. A null pick is
     * counted under the null key.
     */
    private static Map<String, Integer> countPicks(LBHAMgr mgr, int picks) {
        LBHAMgr.LBHAState state = mgr.getEmptyExchangeLBHAState();
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (int i = 0; i < picks; i++) {
            LBHAItem item = mgr.getNextLBHAItem(state);
            String key = item == null ? null : item.getAddress();
            counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
        }
        return counts;
    }

    @Test
    public void peersArePickedByWeightThenTheHotStandby() {
        LBHAMgr mgr = new LBHAMgr("test");
        mgr.addLBHAItem("a", 2, "http");
        mgr.addLBHAItem("b", 1, "http");
        mgr.addLBHAItem("standby", 0, "http");
        mgr.start();
        // The weighted list holds one entry per unit of weight, 2 + 1 = 3, and the standby adds
        // none.
        assertEquals(3, mgr.getLBRandomMapList().size());

        // In one state, four picks give a twice and b once from the three weighted slots, and the
        // fourth pick falls to the standby.
        Map<String, Integer> counts = countPicks(mgr, 4);
        assertEquals(Integer.valueOf(2), counts.get("a"));
        assertEquals(Integer.valueOf(1), counts.get("b"));
        assertEquals(Integer.valueOf(1), counts.get("standby"));
    }

    @Test
    public void onlyHotStandbyPeersAreStillPicked() {
        LBHAMgr mgr = new LBHAMgr();
        mgr.addLBHAItem("standby", 0, "http");
        mgr.start();
        // With only a standby the weighted list is empty, yet both picks still return the standby.
        assertEquals(0, mgr.getLBRandomMapList().size());
        assertEquals(Integer.valueOf(2), countPicks(mgr, 2).get("standby"));
    }

    @Test
    public void disabledPeerIsSkippedUntilEnabledAndDeletedPeerIsGone() {
        LBHAMgr mgr = new LBHAMgr();
        mgr.addLBHAItem("a", 1, "http");
        mgr.addLBHAItem("b", 1, "http");
        mgr.start();
        mgr.disableLBHAItem("b", 0);
        // With b disabled, one state yields a and then null instead of b.
        Map<String, Integer> counts = countPicks(mgr, 2);
        assertEquals(Integer.valueOf(1), counts.get("a"));
        assertEquals(Integer.valueOf(1), counts.get(null));
        assertFalse(counts.containsKey("b"));

        mgr.enableLBHAItem("b", "http");
        // Once re-enabled, b is picked again in a new state.
        assertEquals(Integer.valueOf(1), countPicks(mgr, 2).get("b"));

        mgr.delLBHAItem("b");
        assertNull(mgr.findLBHAItem("b", ""));
        // After deletion b cannot be found, and the weighted list shrinks to a's single entry.
        assertEquals(1, mgr.getLBRandomMapList().size());
    }

    @Test
    public void watchdogReenablesADisabledPeerOnceItsTcpPortAnswers() throws Exception {
        // A one-second health-check interval lets the watchdog poll several times within the
        // five-second wait.
        Config.setString("mtp.lbha.healthcheck.interval_in_sec", "1");
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        try {
            URI uri = new URI("tcpip://127.0.0.1:" + server.getLocalPort() + "/svc");
            String address = uri.toASCIIString();
            LBHAMgr mgr = new LBHAMgr();
            mgr.addLBHAItem(address, 1, "tcpip");
            mgr.start();
            mgr.disableLBHAItem(address, 0);
            // The only peer added is the first entry of the load-balance list.
            LBHAItem item = (LBHAItem) mgr.getLoadBalanceList().get(0);
            assertFalse(item.isEnabled());

            LBHATransportWatchdog watchdog = LBHATransportWatchdog.singleton();
            assertTrue(watchdog.canWatch(uri));
            // Registration succeeds for a tcpip URI. The loop then polls every 50 ms until the
            // enable flag turns true or five seconds pass.
            assertTrue(watchdog.addFailedTransportToWatch(uri, mgr, null));
            long deadline = System.currentTimeMillis() + 5000;
            while (!item.getEnableFlag() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(item.getEnableFlag());
            // Once re-enabled, the item is the first pick of a fresh state.
            assertSame(item, mgr.getNextLBHAItem(mgr.getEmptyExchangeLBHAState()));
        } finally {
            server.close();
        }
    }

    @Test
    public void tcpPortMonitorReportsClosedPortsAndUnknownSchemes() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        int port = server.getLocalPort();
        // Binding and then closing the socket yields a port that is very likely closed, so isAlive
        // is expected to report false.
        server.close();
        TCPPortMonitor monitor = new TCPPortMonitor();
        assertFalse(monitor.isAlive(new URI("http://127.0.0.1:" + port + "/")));
        assertFalse(monitor.canCheck(new URI("jms://127.0.0.1:1/q")));
        // A jms URI cannot be checked, so the watchdog refuses to watch it.
        assertFalse(LBHATransportWatchdog.singleton().addFailedTransportToWatch(
                new URI("jms://127.0.0.1:1/q"), new LBHAMgr(), null));
    }

    @Test
    public void routingTableAppliesARouteWithCapitalsToATargetWithoutAPort() throws Exception {
        Map<String, String> table = new HashMap<String, String>();
        table.put("http://front.example:80/Orders", "http://backend.example/svc");
        // The request's whole path, Orders/42, is appended to the target with its capitals
        // unchanged, even though the target has no port.
        assertEquals("http://backend.example/svc/Orders/42",
                RoutingTableWrapper.getRoutedUrl(table, "http://front.example:80/Orders/42"));
    }

    @Test
    public void routedUrlKeepsTheDestinationsQuery() throws Exception {
        Map<String, String> table = new HashMap<String, String>();
        table.put("http://front.example:80/", "http://127.0.0.1:8080/svc");
        // The path and the query string of the request both carry over to the routed URL.
        assertEquals("http://127.0.0.1:8080/svc/orders?id=7&sort=asc",
                RoutingTableWrapper.getRoutedUrl(table, "http://front.example:80/orders?id=7&sort=asc"));
    }

    @Test
    public void routingTableRoutesByTheLongestMatchingPrefix() throws Exception {
        // Read once, when the routing helpers are first loaded (by this test alone).
        Config.setString("transport.message_level_security.HTTP", " required ");
        Config.setString("transport.message_level_security.JMS", "always");
        Map<String, String> props = new HashMap<String, String>();
        props.put("transport.route.1", "http://svc.example:80/, http://127.0.0.1:9090/all");
        props.put("transport.route.2", "http://svc.example:80/orders, http://127.0.0.1:8080/proxy/");
        props.put("other.key", "http://ignored/, http://ignored/");
        // Only keys starting with transport.route are read, so other.key is ignored and two routes
        // remain.
        Map table = RoutingTableWrapper.getRoutingTable(props);
        assertEquals(2, table.size());

        // Both sources match this URL, and the longer one wins: proxy/ plus the request path
        // orders/list.
        assertEquals("http://127.0.0.1:8080/proxy/orders/list",
                RoutingTableWrapper.getRoutedUrl(table, "http://svc.example:80/orders/list"));
        assertEquals("http://127.0.0.1:9090/all/users",
                RoutingTableWrapper.getRoutedUrl(table, "http://svc.example:80/users"));
        // A URL that matches no source is returned unchanged, while a null table gives null.
        assertEquals("http://elsewhere.example/x",
                RoutingTableWrapper.getRoutedUrl(table, "http://elsewhere.example/x"));
        assertNull(RoutingTableWrapper.getRoutedUrl(null, "http://svc.example:80/users"));

        Config.setString("transport.route.cfg", "http://cfg.example:80/, http://127.0.0.1:7070/");
        assertEquals("http://127.0.0.1:7070/x",
                RoutingTableWrapper.getRoutedUrl(RoutingTableWrapper.getRoutingTable(), "http://cfg.example:80/x"));

        // The value set with surrounding spaces is expected back trimmed.
        assertEquals("required", PropertyUtil.getMessageLevelSecurity(2));
        assertEquals("an unknown level counts as optional", "optional", PropertyUtil.getMessageLevelSecurity(4));
        assertEquals("required", PropertyUtil.getMessageLevelSecurity(8));
    }
}
