/*
 * Runs framework components inside a fresh Felix framework from the EmbeddedFelix rule, on bundles
 * built from path and text pairs and on services the test registers. Work the framework does on
 * its own threads, such as log delivery and script copying, is waited for with await instead of
 * being checked at once. The tests cover log forwarding, localized message lookup that follows
 * bundles starting and stopping, DTD resolution from a bundle, ordering of service references,
 * script provisioning, and the endpoint and WSDL deployers.
 */
package com.ixroza.osgi;

import static com.ixroza.osgi.EmbeddedFelix.await;
import static com.ixroza.osgi.EmbeddedFelix.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixroza.collection.PartialOrderedList;
import com.ixroza.management.deploy.EndpointDeployer;
import com.ixroza.management.deploy.EndpointRegistration;
import com.ixroza.management.deploy.WSDLDeployer;
import com.ixroza.management.deploy.WSDLRegistration;
import com.ixroza.management.deploy.impl.CompositeWSDLDeployer;
import com.ixroza.management.deploy.impl.CompositeEndpointDeployer;
import com.ixroza.management.deploy.impl.FilteredEndpointDeployer;
import com.ixroza.osgi.util.ServiceComparator;
import com.ixroza.osgi.util.ServiceOrderingComparator;
import com.ixroza.osgi.util.ServicePropertiesComparator;
import com.ixroza.osgi.util.ServiceReferenceComparator;
import com.ixroza.script.ScriptRegistration;
import com.ixroza.script.impl.ScriptRegistrationImpl;
import com.ixroza.script.osgi.ScriptProvision;
import com.ixroza.xml.entityresolvers.BundleEntityResolver;
import com.pelvovex.fw.log.imp.SLF4JLogFactory;
import com.pelvovex.fw.log.osgi.LogAdapter;
import com.pelvovex.fw.management.ManagementException;
import com.pelvovex.fw.message.CompositeMessageSource;
import com.pelvovex.fw.message.MessageProviderExtender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogReaderService;
import org.osgi.service.log.LogService;
import org.xml.sax.InputSource;

/**
 * The OSGi service components in a Felix framework, on bundles and services made by the test.
 */
public class OSGiServicesTest {

    @Rule
    public EmbeddedFelix felix = new EmbeddedFelix();

    @Test
    public void logAdapterPassesLogEntriesToLog() throws Exception {
        // The bundle's symbolic name is what later appears as the logger name in the output.
        BundleContext ctx = felix.start("logging.bundle");
        LogAdapter adapter = new LogAdapter();
        adapter.setLogFactory(new SLF4JLogFactory());
        // The adapter is attached to the Log Service's reader by hand, with null for the service
        // reference.
        adapter.readerAdded((LogReaderService) EmbeddedFelix.service(ctx, LogReaderService.class.getName()), null);
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream saved = System.err;
        // The SLF4J output is expected on System.err, so it is swapped before logging and restored
        // in finally.
        System.setErr(new PrintStream(err, true));
        try {
            LogService log = (LogService) EmbeddedFelix.service(ctx, LogService.class.getName());
            log.log(LogService.LOG_WARNING, "disk nearly full");
            log.log(LogService.LOG_ERROR, "disk full", new IOException("no space left"));
            // Entries reach log readers on another thread, so the buffer is read only once the
            // last message has shown up.
            await("log output", () -> err.toString().contains("no space left"));
        } finally {
            System.setErr(saved);
        }
        String out = err.toString();
        // Log levels map to WARN and ERROR, and the bundle name serves as the logger name.
        assertTrue(out, out.contains("WARN logging.bundle - disk nearly full"));
        assertTrue(out, out.contains("ERROR logging.bundle - disk full"));
    }

    @Test
    public void messageProviderExtenderFollowsBundles() throws Exception {
        // The fr and en files are in a bundle started before the extender, so the extender must
        // pick up bundles that are already active.
        Bundle texts = felix.install("texts", "OSGI-INF/l10n/messages_fr.properties", "greeting=Bonjour {0}\n",
                "OSGI-INF/l10n/messages_en.properties", "greeting=Hello {0}\n");
        texts.start();
        CompositeMessageSource source = new CompositeMessageSource();
        MessageProviderExtender extender = new MessageProviderExtender();
        extender.setSource(source);
        extender.setBundleContext(felix.start("extender"));
        Object[] ann = new Object[] { "Ann" };
        // Locale.FRENCH finds messages_fr, and {0} is filled from the arguments.
        assertEquals("Bonjour Ann", source.getFormattedMessage(Locale.FRENCH, "greeting", ann));

        // A bundle started after the extender adds its messages too, and de_AT is found by
        // language and country.
        felix.start("more", "OSGI-INF/l10n/messages_de_AT.properties", "greeting=Servus {0}\n");
        assertEquals("Servus Ann", source.getFormattedMessage(new Locale("de", "AT"), "greeting", ann));

        // Stopping the bundle withdraws its messages so the French lookup gives null, and starting
        // it again brings them back.
        texts.stop();
        assertEquals(null, source.getFormattedMessage(Locale.FRENCH, "greeting", ann));
        texts.start();
        assertEquals("Bonjour Ann", source.getFormattedMessage(Locale.FRENCH, "greeting", ann));
    }

    @Test
    public void bundleEntityResolverReadsDtdFromBundle() throws Exception {
        BundleEntityResolver resolver = new BundleEntityResolver();
        // The DTD exists only inside the bundle; the map links the public id in the DOCTYPE to
        // that entry, and the sig entity declared there must expand in the parsed text.
        resolver.setBundleContext(felix.start("schemas", "dtd/note.dtd",
                "<!ELEMENT note (#PCDATA)>\n<!ENTITY sig \"sent from a bundle\">\n"));
        resolver.setPublicIdToResourceNameMap(Collections.singletonMap("-//Test//DTD Note//EN", "dtd/note.dtd"));
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setEntityResolver(resolver);
        String xml = "<!DOCTYPE note PUBLIC \"-//Test//DTD Note//EN\" \"note.dtd\"><note>&sig;</note>";
        assertEquals("sent from a bundle",
                builder.parse(new InputSource(new StringReader(xml))).getDocumentElement().getTextContent());
    }

    @Test
    public void comparatorsOrderServiceReferences() throws Exception {
        BundleContext ctx = felix.start("handlers");
        Runnable handler = () -> { };
        // audit comes after route, route after auth, and auth before everything ("*"), so auth,
        // route, audit is the only consistent order whatever order the framework returns.
        ctx.registerService(Runnable.class.getName(), handler, props("name", "audit", "after", "route"));
        ctx.registerService(Runnable.class.getName(), handler, props("name", "route", "after", "auth", "function", "routing"));
        ctx.registerService(Runnable.class.getName(), handler, props("name", "auth", "before", "*"));
        List<ServiceReference> refs = new ArrayList<ServiceReference>(Arrays.asList(ctx.getServiceReferences(Runnable.class.getName(), null)));
        List<String> expected = Arrays.asList("auth", "route", "audit");

        // A full sort with ServiceOrderingComparator and insertion into a PartialOrderedList must
        // both give that order.
        Collections.sort(refs, new ServiceOrderingComparator());
        assertEquals(expected, names(refs));

        List<ServiceReference> partial = new PartialOrderedList<ServiceReference>(new ServiceReferenceComparator());
        partial.addAll(refs);
        assertEquals(expected, names(partial));

        List<Map> properties = new PartialOrderedList<Map>(new ServicePropertiesComparator());
        // Property maps are copied from each reference and added in reverse, so the result shows
        // ServicePropertiesComparator ordering plain maps rather than keeping insertion order.
        for (int i = refs.size() - 1; i >= 0; i--) {
            ServiceReference ref = refs.get(i);
            Map map = new HashMap();
            for (String key : ref.getPropertyKeys())
                map.put(key, ref.getProperty(key));
            properties.add(map);
        }
        assertEquals("auth", properties.get(0).get("name"));
        assertEquals("audit", properties.get(2).get("name"));

        // tls has function security; with the function list security then routing, tls must come
        // before route, function routing, while auth and audit keep their before and after places.
        ctx.registerService(Runnable.class.getName(), handler, props("name", "tls", "function", "security"));
        partial = new PartialOrderedList<ServiceReference>(new ServiceComparator(new ArrayList<String>(Arrays.asList("security", "routing"))));
        partial.addAll(Arrays.asList(ctx.getServiceReferences(Runnable.class.getName(), null)));
        assertEquals(Arrays.asList("auth", "tls", "route", "audit"), names(partial));
    }

    @Test
    public void orderingComparatorGivesOppositeSignsForSwappedArguments() throws Exception {
        BundleContext ctx = felix.start("handlers");
        Runnable handler = () -> { };
        // Two services before "*", two after "*" and two with no ordering: for every pair,
        // including ties, swapping the arguments must flip the sign or keep zero, as Comparator
        // requires for sorting to work.
        ctx.registerService(Runnable.class.getName(), handler, props("name", "auth", "before", "*"));
        ctx.registerService(Runnable.class.getName(), handler, props("name", "tls", "before", "*"));
        ctx.registerService(Runnable.class.getName(), handler, props("name", "audit", "after", "*"));
        ctx.registerService(Runnable.class.getName(), handler, props("name", "trace", "after", "*"));
        ctx.registerService(Runnable.class.getName(), handler, props("name", "route"));
        ctx.registerService(Runnable.class.getName(), handler, props("name", "cache"));
        ServiceReference[] refs = ctx.getServiceReferences(Runnable.class.getName(), null);
        ServiceOrderingComparator comparator = new ServiceOrderingComparator();
        for (ServiceReference a : refs)
            for (ServiceReference b : refs)
                if (a != b)
                    assertEquals(a.getProperty("name") + " / " + b.getProperty("name"),
                            -Integer.signum(comparator.compare(b, a)), Integer.signum(comparator.compare(a, b)));
    }

    /**
     * Reads each reference's name property so that orders can be compared as plain lists.
     */
    private static List<String> names(List<ServiceReference> refs) {
        List<String> result = new ArrayList<String>();
        for (ServiceReference ref : refs)
            result.add((String) ref.getProperty("name"));
        return result;
    }

    @Test
    public void scriptProvisionCopiesScriptsAndRemovesThemOnUninstall() throws Exception {
        // The install directory lies inside the framework's temporary directory, so the rule's
        // cleanup removes the copies.
        File install = new File(felix.dir(), "install");
        ScriptProvision provision = new ScriptProvision();
        provision.setInstallPath(install.getPath());
        provision.setBundleContext(felix.start("provision"));

        // b.py holds the five bytes "x = 1", which the wait checks so the copy is known to be
        // complete and not just created.
        Bundle scripts = felix.install("scripts", "scripts/a.js", "print(1)", "scripts/b.py", "x = 1");
        scripts.start();
        ScriptRegistrationImpl registration = new ScriptRegistrationImpl();
        registration.setSource("scripts/");
        registration.setNamespace("tools");
        registration.setBundleContext(scripts.getBundleContext());
        // The registration takes everything under scripts/ into namespace tools, so the copies
        // land under scripts/Lib/tools in the install directory.
        provision.scriptAdded(scripts.getBundleContext().registerService(ScriptRegistration.class.getName(), registration, null).getReference());

        final File a = new File(install, "scripts/Lib/tools/a.js");
        final File b = new File(install, "scripts/Lib/tools/b.py");
        await("copies", () -> a.exists() && b.exists() && b.length() == 5);
        assertEquals("print(1)", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));

        // Uninstalling the bundle that offered the scripts must delete the copies; stop ends the
        // provision afterwards.
        scripts.uninstall();
        await("removal", () -> !a.exists() && !b.exists());
        provision.stop();
    }

    /** An endpoint as the bundle that offers it registers it. */
    private static EndpointRegistration endpoint(final String name, final String protocol) {
        // The URI is built from protocol and name, and the properties hold only protocol, which
        // the filters are tested against.
        return new EndpointRegistration() {
            public String getName() {
                return name;
            }

            public String getURI() {
                return protocol + "://127.0.0.1/" + name;
            }

            public Map getProperties() {
                Map props = new HashMap();
                props.put("protocol", protocol);
                return props;
            }
        };
    }

    /** A deployer that records the endpoints added to it, and refuses those named "bad". */
    private static class Deployer implements EndpointDeployer {
        /**
         * Names in the order they were added; removal drops the first equal name.
         */
        final List<String> added = new ArrayList<String>();

        public void endpointAdded(EndpointRegistration registration) throws ManagementException {
            // The refusal is wrapped in ManagementException; the composite test relies on it not
            // escaping CompositeEndpointDeployer.endpointAdded.
            if ("bad".equals(registration.getName()))
                throw new ManagementException(new IllegalStateException("refused"));
            added.add(registration.getName());
        }

        public void endpointModified(EndpointRegistration registration) {
        }

        public void endpointRemoved(EndpointRegistration registration) {
            added.remove(registration.getName());
        }
    }

    /**
     * Each filtered deployer gets the context of a newly started bundle named deployers.
     */
    private FilteredEndpointDeployer filtered(String filter, Deployer deployer) throws Exception {
        FilteredEndpointDeployer filtered = new FilteredEndpointDeployer();
        filtered.setBundleContext(felix.start("deployers"));
        filtered.setFilter(filter);
        filtered.setDeployer(deployer);
        return filtered;
    }

    @Test
    public void endpointDeployersFanOutAndFilter() throws Exception {
        Deployer soap = new Deployer();
        // Only endpoints whose properties match (protocol=soap) reach soap, while all gets every
        // endpoint.
        FilteredEndpointDeployer filtered = filtered("(protocol=soap)", soap);
        Deployer all = new Deployer();
        CompositeEndpointDeployer composite = new CompositeEndpointDeployer();
        composite.setDeployers(Arrays.asList(filtered, all));

        composite.endpointAdded(endpoint("orders", "soap"));
        composite.endpointAdded(endpoint("status", "http"));
        // bad is refused by both deployers without the exception leaving the composite, and
        // status, with protocol http, never reaches soap.
        composite.endpointAdded(endpoint("bad", "soap"));
        assertEquals(Arrays.asList("orders"), soap.added);
        assertEquals(Arrays.asList("orders", "status"), all.added);
        // Removal goes through the filter too, leaving soap's list empty.
        composite.endpointRemoved(endpoint("orders", "soap"));
        assertTrue(soap.added.isEmpty());
    }

    @Test
    public void filteredDeployerWithBadFilterDeploysNothing() throws Exception {
        Deployer soap = new Deployer();
        // The filter lacks its closing parenthesis; the deployer must then pass nothing on rather
        // than deploy.
        filtered("(protocol=soap", soap).endpointAdded(endpoint("orders", "soap"));
        assertFalse(soap.added.contains("orders"));
    }

    /** A WSDL deployer that records the names it holds. */
    private static class WsdlDeployer implements WSDLDeployer {
        /**
         * Names held, in the order they were added.
         */
        final List<String> names = new ArrayList<String>();

        public void registrationAdded(WSDLRegistration registration) {
            names.add(registration.getName());
        }

        public void registrationChanged(WSDLRegistration registration) {
        }

        public void registrationRemoved(WSDLRegistration registration) {
            names.remove(registration.getName());
        }
    }

    @Test
    public void wsdlDeployerReplaysRegistrationsToLateDeployer() throws Exception {
        CompositeWSDLDeployer composite = new CompositeWSDLDeployer();
        WsdlDeployer early = new WsdlDeployer();
        // Added before any registration, so it receives each one as it arrives.
        composite.deployerAdded(early, null);
        for (final String name : new String[] { "Orders", "Status", "Billing" })
            composite.registrationAdded(() -> name);
        composite.registrationRemoved(() -> "Status");

        WsdlDeployer late = new WsdlDeployer();
        // A deployer added later is replayed the registrations still held, so it sees Orders and
        // Billing but not the removed Status; the list is sorted because the replay order is not
        // what is being checked.
        composite.deployerAdded(late, null);
        Collections.sort(late.names);
        assertEquals(Arrays.asList("Billing", "Orders"), late.names);
        // The early deployer keeps arrival order with Status removed.
        assertEquals(Arrays.asList("Orders", "Billing"), early.names);
    }
}
