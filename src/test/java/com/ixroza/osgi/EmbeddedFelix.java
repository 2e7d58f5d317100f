package com.ixroza.osgi;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.apache.felix.framework.FrameworkFactory;
import org.junit.rules.ExternalResource;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * An Apache Felix framework started for each test (a JUnit rule), with Felix Configuration Admin and the Felix Log
 * Service installed from target/felix-bundles. The system bundle exports the Configuration Admin
 * and Log Service packages (org.osgi.compendium 4.2.0) from the class path, so the project's
 * classes and the Felix bundles share one copy of that API.
 */
public class EmbeddedFelix extends ExternalResource {

    private Framework framework;
    private File dir;
    private int bundles;

    @Override
    protected void before() throws Exception {
        dir = Files.createTempDirectory("felix").toFile();
        Map<String, String> config = new HashMap<String, String>();
        config.put("org.osgi.framework.storage", new File(dir, "cache").getPath());
        config.put("org.osgi.framework.storage.clean", "onFirstInit");
        config.put("org.osgi.framework.system.packages.extra",
                "org.osgi.service.cm;version=1.3,org.osgi.service.log;version=1.3");
        framework = new FrameworkFactory().newFramework(config);
        framework.start();
        for (String name : new String[] { "org.apache.felix.configadmin", "org.apache.felix.log" })
            context().installBundle(new File("target/felix-bundles/" + name + ".jar").toURI().toString()).start();
    }

    public BundleContext context() {
        return framework.getBundleContext();
    }

    public File dir() {
        return dir;
    }

    /**
     * The service as the given bundle gets it.
     */
    public static Object service(BundleContext context, String name) {
        ServiceReference ref = context.getServiceReference(name);
        return ref == null ? null : context.getService(ref);
    }

    public static ConfigurationAdmin configAdmin(BundleContext context) {
        return (ConfigurationAdmin) service(context, ConfigurationAdmin.class.getName());
    }

    /**
     * Builds a bundle jar holding the given entries (path, text, path, text...), installs and
     * starts it, and returns its context.
     */
    public BundleContext start(String symbolicName, String... pathsAndTexts) throws Exception {
        Bundle bundle = install(symbolicName, pathsAndTexts);
        bundle.start();
        return bundle.getBundleContext();
    }

    public Bundle install(String symbolicName, String... pathsAndTexts) throws Exception {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("Bundle-ManifestVersion", "2");
        main.putValue("Bundle-SymbolicName", symbolicName);
        main.putValue("Bundle-Version", "1.0.0");
        File file = new File(dir, "bundle" + (bundles++) + ".jar");
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(file), manifest);
        for (int i = 0; i < pathsAndTexts.length; i += 2) {
            jar.putNextEntry(new JarEntry(pathsAndTexts[i]));
            jar.write(pathsAndTexts[i + 1].getBytes(StandardCharsets.ISO_8859_1));
            jar.closeEntry();
        }
        jar.close();
        return context().installBundle(file.toURI().toString());
    }

    public static Hashtable props(String... keysAndValues) {
        Hashtable result = new Hashtable();
        for (int i = 0; i < keysAndValues.length; i += 2)
            result.put(keysAndValues[i], keysAndValues[i + 1]);
        return result;
    }

    /**
     * Waits up to ten seconds for work done on the framework's threads.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    @Override
    protected void after() {
        try {
            framework.stop();
            framework.waitForStop(10000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        FileUtils.deleteQuietly(dir);
    }
}
