/*
 * Each test starts bundles in a real embedded Felix framework and checks what Configuration Admin
 * holds afterwards. A bundle started with a file under META-INF/config supplies the defaults that
 * a publisher copies into Configuration Admin. The publishers are set up with a PID and a bundle
 * context, and afterPropertiesSet is called last; that call does the publishing. The property
 * tests write their configurations before they read them, so their lookups find data that already
 * exists.
 */
package com.pelvovex.fw.config.osgi;

import static com.ixroza.osgi.EmbeddedFelix.await;
import static com.ixroza.osgi.EmbeddedFelix.configAdmin;
import static com.ixroza.osgi.EmbeddedFelix.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixroza.osgi.EmbeddedFelix;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * Components that seed Configuration Admin from bundle files, and those that expose a PID's
 * properties, in a Felix framework with Felix Configuration Admin.
 */
public class ConfigPublishingTest {

    /**
     * JUnit makes a new test instance, and so a new rule, for each test method, so configurations
     * written in one test do not carry into the next.
     */
    @Rule
    public EmbeddedFelix felix = new EmbeddedFelix();

    /**
     * Reads go through felix.context() rather than a test bundle's context, so the assertions do
     * not depend on any bundle started in the test.
     */
    private ConfigurationAdmin admin() {
        return configAdmin(felix.context());
    }

    private ConfigPublisher publisher(BundleContext ctx, String pid) {
        ConfigPublisher publisher = new ConfigPublisher();
        publisher.setPid(pid);
        publisher.setBundleContext(ctx);
        // Both setters run before afterPropertiesSet, which is the order every test in this
        // document follows.
        publisher.afterPropertiesSet();
        return publisher;
    }

    @Test
    public void configPublisherSeedsDefaultsOnce() throws Exception {
        // Two bundles ship pub.cfg under the same PID with different content; the publisher for
        // the second bundle must leave the first one's values alone.
        publisher(felix.start("first", "META-INF/config/pub.cfg", "a=1\n"), "pub");
        publisher(felix.start("second", "META-INF/config/pub.cfg", "a=2\nb=2\n"), "pub");
        Configuration[] configs = admin().listConfigurations("(service.pid=pub)");
        assertEquals(1, configs.length);
        // The value "a" is still "1" from the first bundle, and "b" from the second file is never
        // added, so defaults are seeded only once per PID.
        assertEquals("1", configs[0].getProperties().get("a"));
        assertNull(configs[0].getProperties().get("b"));
        // A null bundle location means the configuration is not bound to the publishing bundle.
        assertNull("published unbound", configs[0].getBundleLocation());
    }

    @Test
    public void configPublisherWithoutCfgPublishesNothing() throws Exception {
        // The bundle carries other.cfg, but the publisher asks for PID "absent", so it finds no
        // file.
        publisher(felix.start("nocfg", "META-INF/config/other.cfg", "a=1\n"), "absent");
        // Configuration Admin's listConfigurations returns null, not an empty array, when no
        // configuration matches the filter.
        assertNull(admin().listConfigurations("(service.pid=absent)"));
    }

    @Test
    public void factoryConfigPublisherAddsOnlyMissingKeysToMatchingConfig() throws Exception {
        FactoryConfigPublisher first = new FactoryConfigPublisher();
        first.setFactoryPid("endpoint");
        first.setKey("name");
        BundleContext ctx = felix.start("endpoints", "META-INF/config/endpoint.cfg", "name=orders\nport=1\n");
        first.setBundleContext(ctx);
        first.afterPropertiesSet();
        Configuration[] configs = admin().listConfigurations("(service.factoryPid=endpoint)");
        assertEquals(1, configs.length);
        // Unlike the ConfigPublisher case, the factory configuration is bound to the location of
        // the bundle that published it.
        assertEquals(ctx.getBundle().getLocation(), configs[0].getBundleLocation());
        // The stored port is changed to 9 before a second publisher runs, so the test can tell
        // kept values from overwritten ones.
        Dictionary stored = configs[0].getProperties();
        stored.put("port", "9");
        configs[0].update(stored);

        FactoryConfigPublisher again = new FactoryConfigPublisher();
        again.setFactoryPid("endpoint");
        again.setKey("name");
        // This file has the same name=orders, so it matches the existing configuration through the
        // "name" key and no second factory configuration is made.
        again.setBundleContext(felix.start("endpoints2", "META-INF/config/endpoint.cfg", "name=orders\nport=1\nhost=h\n"));
        again.afterPropertiesSet();
        configs = admin().listConfigurations("(service.factoryPid=endpoint)");
        assertEquals(1, configs.length);
        // Port keeps the stored 9 rather than the file's 1, while host, which was missing, is
        // added from the file.
        assertEquals("9", configs[0].getProperties().get("port"));
        assertEquals("h", configs[0].getProperties().get("host"));
    }

    @Test
    public void configFactoryPublishesLiveMapOfPid() throws Exception {
        OSGiConfigFactory factory = new OSGiConfigFactory();
        factory.setBundleContext(felix.start("live"));
        factory.setPID("live.pid");
        // The Map is taken before the configuration exists and is expected to change in place when
        // Configuration Admin delivers the update.
        final Map live = (Map) factory.getObject();
        admin().getConfiguration("live.pid", null).update(props("k", "v"));
        // Updates reach the component on Configuration Admin's own thread, so the test polls
        // instead of asserting at once.
        await("update", () -> "v".equals(live.get("k")));
    }

    @Test
    public void adminPropertiesOverlayDefaultsWithPids() throws Exception {
        // The three PIDs are written without a bundle location before the reader bundle starts.
        admin().getConfiguration("base", null).update(props("a", "1", "b", "1"));
        admin().getConfiguration("site", null).update(props("b", "2"));
        admin().getConfiguration("extra", null).update(props("d", "4"));
        BundleContext ctx = felix.start("reader");

        OSGiConfigAdminProperties properties = new OSGiConfigAdminProperties();
        properties.setBundleContext(ctx);
        // PIDs are applied in list order, so b is 1 from base and then 2 from site; "none" has no
        // configuration and adds nothing.
        properties.setPids(Arrays.asList("base", "site", "none"));
        Map defaults = new HashMap();
        defaults.put("c", "0");
        defaults.put("a", "0");
        // PIDs win over defaults: a's default 0 becomes 1 from base, and c, found only in the
        // defaults, stays 0.
        properties.setDefaults(defaults);
        Map map = (Map) properties.getObject();
        assertEquals("1", map.get("a"));
        assertEquals("2", map.get("b"));
        assertEquals("0", map.get("c"));

        ConfigAdminPropertiesFactoryBean bean = new ConfigAdminPropertiesFactoryBean();
        bean.setBundleContext(ctx);
        // The leading space in " extra" still finds that PID's d=4, so the names must be trimmed
        // before lookup; b keeps 1 because extra has no b.
        bean.setPids(new String[] { "base", " extra" });
        Properties merged = (Properties) bean.getObject();
        assertEquals("1", merged.get("b"));
        assertEquals("4", merged.get("d"));
    }
}
