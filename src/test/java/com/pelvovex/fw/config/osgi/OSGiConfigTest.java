/*
 * Each test wires one configuration component to embedded Felix, starts it, and then changes the
 * values through Configuration Admin. Most tests start a bundle carrying META-INF/config/<pid>.cfg
 * to supply defaults; the component is given its context with setters and then started by init or
 * afterPropertiesSet. Configuration Admin delivers updates on its own thread, so the tests poll
 * with await rather than asserting right after an update. Values may refer to other keys as
 * ${name}, and the checks compare the resolved text.
 */
package com.pelvovex.fw.config.osgi;

import static com.ixroza.osgi.EmbeddedFelix.await;
import static com.ixroza.osgi.EmbeddedFelix.configAdmin;
import static com.ixroza.osgi.EmbeddedFelix.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixroza.mime.impl.ManagedServiceMimetypes;
import com.ixroza.osgi.EmbeddedFelix;
import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.config.ConfigReloadListener;
import com.pelvovex.fw.log.imp.Log4JPropertyUpdate;
import com.pelvovex.fw.spring.ConfigValueBean;
import com.pelvovex.fw.xml.util.NamespacePrefixManagedService;
import com.pelvovex.fw.xml.util.NamespacePrefixMappings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Dictionary;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogListener;
import org.osgi.service.log.LogReaderService;
import org.osgi.service.log.LogService;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The configuration components in a Felix framework with Felix Configuration Admin: each gets
 * its bundle's context and registers itself, and Configuration Admin delivers the updates.
 */
public class OSGiConfigTest {

    /**
     * A fresh rule instance is made for each test method, so no configuration leaks from one test
     * to the next.
     */
    @Rule
    public EmbeddedFelix felix = new EmbeddedFelix();

    @Test
    public void osgiConfigReadsBundleDefaultsAndUpdates() throws Exception {
        // The url default refers to ${host}, so the value expected later is the resolved form, not
        // the text as written.
        BundleContext ctx = felix.start("app", "META-INF/config/app.db.cfg",
                "host=localhost\nurl=http://${host}:80/db\nport=80\n");
        final OSGiConfig config = new OSGiConfig();
        config.setBundleContext(ctx);
        config.setConfigurationAdmin(configAdmin(ctx));
        // Reload maps arrive on Configuration Admin's thread while the test thread reads them, so
        // the list is synchronized.
        final List<Map> reloads = Collections.synchronizedList(new ArrayList<Map>());
        config.addReloadListener(new ConfigReloadListener() {
            public void configReloaded(Map properties) {
                reloads.add(properties);
            }
        });
        config.init();
        await("defaults", () -> "http://localhost:80/db".equals(config.getString("url")));
        assertEquals(80, config.getInt("port", 0));

        // The single-argument getConfiguration binds the configuration to the caller's bundle
        // location, here the app bundle. All three keys are replaced, and ${host} now resolves
        // against the new host.
        configAdmin(ctx).getConfiguration("app.db").update(props("host", "db.example", "url", "jdbc:x://${host}/db", "port", "80x"));
        await("update", () -> "jdbc:x://db.example/db".equals(config.getString("url")));
        // "80x" does not parse as an int, so getInt returns the default passed in, 8080, rather
        // than failing.
        assertEquals("a value that is no number gives the default", 8080, config.getInt("port", 8080));
        // the listeners hear of the update after the value is in place
        await("listeners", () -> !reloads.isEmpty() && "jdbc:x://db.example/db".equals(reloads.get(reloads.size() - 1).get("url")));

        // a bundle started later brings its own PID
        felix.start("late", "META-INF/config/late.cfg", "late.key=yes\n");
        // OSGiConfig also picks up the file of a bundle started after init.
        await("late bundle", () -> "yes".equals(config.getString("late.key")));
    }

    @Test
    public void configAdapterPutsPidIntoConfigAndResolvesFromOtherPid() throws Exception {
        // The greeting refers to adapter.name, a key that is not in this PID.
        BundleContext ctx = felix.start("adapter", "META-INF/config/adapter.pid.cfg",
                "adapter.greeting=hello ${adapter.name}\n");
        // The referenced key lives in a separate, unbound PID that is written before the adapter
        // starts.
        configAdmin(felix.context()).getConfiguration("adapter.common", null).update(props("adapter.name", "world"));
        final List<Map> reloads = Collections.synchronizedList(new ArrayList<Map>());
        ConfigAdapter adapter = new ConfigAdapter();
        adapter.setPid("adapter.pid");
        // Variables in adapter.pid are resolved from adapter.common, which turns "hello
        // ${adapter.name}" into "hello world".
        adapter.setPropertyResolvingPid("adapter.common");
        adapter.setListeners(Collections.<ConfigReloadListener>singletonList(new ConfigReloadListener() {
            public void configReloaded(Map properties) {
                reloads.add(properties);
            }
        }));
        adapter.setBundleContext(ctx);
        adapter.afterPropertiesSet();
        await("listener", () -> !reloads.isEmpty());
        // The resolved value is readable through the static Config accessor, as well as being
        // passed to the listeners.
        assertEquals("hello world", Config.getString("adapter.greeting"));
        assertEquals("hello world", reloads.get(0).get("adapter.greeting"));
    }

    @Test
    public void configValueBeanReadsConfigurationAdminBeforeItsDefault() throws Exception {
        // The value exists in Configuration Admin before the bean is built, so getObject returns
        // "managed" and not the default.
        configAdmin(felix.context()).getConfiguration("com.ixroza.config", null).update(props("value.managed", "managed"));
        ConfigValueBean bean = new ConfigValueBean();
        bean.setBundleContext(felix.context());
        bean.setPropertyName("value.managed");
        bean.setDefaultValue("default");
        assertEquals("managed", bean.getObject());
    }

    @Test
    public void notifierCallsNamedMethod() throws Exception {
        BundleContext ctx = felix.start("notified", "META-INF/config/notified.cfg", "a=1\n");
        // The map is written from Configuration Admin's thread and read by the test thread, hence
        // a concurrent map.
        final Map target = new ConcurrentHashMap();
        OSGiConfigNotifier notifier = new OSGiConfigNotifier();
        notifier.setPid("notified");
        notifier.setListener(target);
        // The method named here is called on the listener with the properties, so putAll copies
        // each delivered key into the target map.
        notifier.setMethod("putAll");
        notifier.setBundleContext(ctx);
        notifier.afterPropertiesSet();
        await("defaults", () -> "1".equals(target.get("a")));
        configAdmin(ctx).getConfiguration("notified").update(props("a", "2"));
        await("update", () -> "2".equals(target.get("a")));
        // a reference with no closing token stays as written
        configAdmin(ctx).getConfiguration("notified").update(props("a", "costs ${5"));
        await("unclosed", () -> "costs ${5".equals(target.get("a")));
    }

    @Test
    public void propertyOverrideSetsBeanPropertyAndRefusesBadValue() throws Exception {
        // The key clock.time names bean "clock" and its property "time", so the default sets
        // Date.setTime(1000).
        BundleContext ctx = felix.start("override", "META-INF/config/override.cfg", "clock.time=1000\n");
        final List<LogEntry> logged = Collections.synchronizedList(new ArrayList<LogEntry>());
        ((LogReaderService) EmbeddedFelix.service(ctx, LogReaderService.class.getName())).addLogListener(new LogListener() {
            public void logged(LogEntry entry) {
                logged.add(entry);
            }
        });
        PropertyOverrideManagedService override = new PropertyOverrideManagedService();
        override.setPid("override");
        override.setBundleContext(ctx);
        override.afterPropertiesSet();
        final GenericApplicationContext spring = new GenericApplicationContext();
        spring.registerBeanDefinition("clock", new RootBeanDefinition(Date.class));
        // As a BeanFactoryPostProcessor the override applies its values when the context
        // refreshes; it is also registered to receive application events.
        spring.addBeanFactoryPostProcessor(override);
        spring.addApplicationListener(override);
        spring.refresh();
        assertEquals(1000, spring.getBean("clock", Date.class).getTime());
        // ApplicationEvent is abstract, hence the empty anonymous subclass.
        spring.publishEvent(new ApplicationEvent(this) {
        });

        ConfigurationAdmin admin = configAdmin(ctx);
        admin.getConfiguration("override").update(props("clock.time", "2000"));
        // The new value reaches the existing singleton without a context refresh.
        await("override", () -> spring.getBean("clock", Date.class).getTime() == 2000);

        // "soon" cannot become the long that Date.setTime takes.
        admin.getConfiguration("override").update(props("clock.time", "soon"));
        // Configuration Admin logs the ConfigurationException that the update raised
        await("refusal", () -> {
            // Iterating a Collections.synchronizedList needs a manual lock on the list, because
            // the listener may add entries meanwhile.
            synchronized (logged) {
                for (LogEntry entry : logged)
                    if (entry.getLevel() == LogService.LOG_ERROR && entry.getMessage().contains("'clock.time'"))
                        return true;
            }
            return false;
        });
        // The refused update leaves the bean at 2000.
        assertEquals(2000, spring.getBean("clock", Date.class).getTime());
        spring.close();
    }

    @Test
    public void log4jPropertyUpdateReconfiguresLog4j() throws Exception {
        // The key uses Log4j property syntax and sets the level of logger osgi.test.
        BundleContext ctx = felix.start("log4j", "META-INF/config/log4j.pid.cfg", "log4j.logger.osgi.test=DEBUG\n");
        Log4JPropertyUpdate update = new Log4JPropertyUpdate();
        update.setPid("log4j.pid");
        update.setBundleContext(ctx);
        update.afterPropertiesSet();
        await("defaults", () -> Level.DEBUG.equals(Logger.getLogger("osgi.test").getLevel()));
        configAdmin(ctx).getConfiguration("log4j.pid").update(props("log4j.logger.osgi.test", "ERROR"));
        await("update", () -> Level.ERROR.equals(Logger.getLogger("osgi.test").getLevel()));
    }

    @Test
    public void namespacePrefixesFollowPid() throws Exception {
        // The prefix namespace.prefix.mapping. is followed by the prefix itself, soap here, and
        // the value is its URI.
        BundleContext ctx = felix.start("namespaces", "META-INF/config/namespaces.cfg",
                "namespace.prefix.mapping.soap=http://schemas.xmlsoap.org/soap/envelope/\nother=x\n");
        final NamespacePrefixMappings mappings = new NamespacePrefixMappings();
        NamespacePrefixManagedService service = new NamespacePrefixManagedService();
        service.setMappings(mappings);
        service.setPid("namespaces");
        service.setBundleContext(ctx);
        service.afterPropertiesSet();
        await("defaults", () -> "http://schemas.xmlsoap.org/soap/envelope/".equals(mappings.getUriForPrefix("soap")));
        assertEquals("soap", mappings.getPrefixForUri("http://schemas.xmlsoap.org/soap/envelope/"));
        // The update holds only xs, so the old soap mapping is expected to disappear in both
        // directions.
        configAdmin(ctx).getConfiguration("namespaces").update(props("namespace.prefix.mapping.xs", "http://www.w3.org/2001/XMLSchema"));
        await("update", () -> "http://www.w3.org/2001/XMLSchema".equals(mappings.getUriForPrefix("xs")));
        assertNull(mappings.getUriForPrefix("soap"));
        assertNull(mappings.getPrefixForUri("http://schemas.xmlsoap.org/soap/envelope/"));
        // After the update only one mapping is left, so each update replaces the set instead of
        // merging into it.
        assertEquals(1, mappings.getAsMap().size());

        // Deleting and then recreating the configuration under the same PID must still reach the
        // service.
        configAdmin(ctx).getConfiguration("namespaces").delete();
        configAdmin(ctx).getConfiguration("namespaces").update(props("namespace.prefix.mapping.b", "urn:b"));
        await("update after delete", () -> "urn:b".equals(mappings.getUriForPrefix("b")));
    }

    @Test
    public void variableMatcherUsesTheTokensItIsGiven() throws Exception {
        VariableMatcher matcher = new VariableMatcher();
        matcher.setStartToken("@{");
        matcher.setEndToken("}@");
        Dictionary result = matcher.replaceVariables((Dictionary) props("host", "db", "url", "jdbc://@{host}@/x"));
        assertEquals("jdbc://db/x", result.get("url"));
    }

    @Test
    public void mimetypesMapExtensionsFromPid() throws Exception {
        BundleContext ctx = felix.start("mime");
        final ManagedServiceMimetypes types = new ManagedServiceMimetypes();
        // The service is registered directly with a service.pid property, which is enough for
        // Configuration Admin to deliver that PID to it.
        ctx.registerService(ManagedService.class.getName(), types, props("service.pid", ManagedServiceMimetypes.PID));
        // Each key is a content type, and its value lists that type's extensions separated by
        // spaces.
        configAdmin(ctx).getConfiguration(ManagedServiceMimetypes.PID).update(props("text/plain", "txt log", "application/xml", "xml xsd"));
        // "server.log" resolves through its extension, log, to text/plain.
        await("mapping", () -> "text/plain".equals(types.getContentType("server.log")));
        // Only the extension counts, so a directory in the path such as a/ does not matter.
        assertEquals("application/xml", types.getContentType("a/b.xsd"));
        // "LOG" in upper case finds nothing, so extensions match case-sensitively.
        assertNull(types.getContentType("a.LOG"));
    }
}
