/*
 * Loads fwconfig/beans.xml through Loader with the beans properties file. It checks beans that
 * take their values from Config, a JNDI binding, placeholders, circular references, a per-thread
 * list and a reloadable map. The second test runs ConfigPlaceholderConfigurer alone on a
 * hand-built factory to check that a placeholder with no matching key fails.
 */
package com.pelvovex.fw.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.config.FreshConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

public class SpringConfigBeansTest {

    /** A bean with two properties, one of them pointing at another Node. */
    public static class Node {
        private String name;
        private String label;
        private Node peer;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Node getPeer() {
            return peer;
        }

        public void setPeer(Node peer) {
            this.peer = peer;
        }
    }

    @Test
    public void configBeansTakeTheirValuesFromConfig() throws Exception {
        // Installs a mock JNDI context holding one value before the context loads, so the
        // jndiValue bean can look it up.
        SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/j4/name", "from-jndi");
        FreshConfig.clear();
        Loader loader = new Loader();
        loader.start("fwconfig/beans.properties", new String[] { "fwconfig/beans.xml" }, null);
        BeanFactory ctx = loader.getContext();

        assertSame(Config.getInstance(), ctx.getBean("config"));
        assertEquals(new QName("urn:j4", "item"), ctx.getBean("qname"));
        assertEquals(new QName("urn:j4", "from-spring"), ctx.getBean("qnameFromString"));
        assertEquals(new HashSet(Arrays.asList("one", "two")), new HashSet((List) ctx.getBean("values")));
        assertEquals("configured", ctx.getBean("value"));
        assertEquals("from-jndi", ctx.getBean("jndiValue"));

        assertEquals("overridden", ((Node) ctx.getBean("over.target")).getName());
        assertEquals("short-prefix", ((Node) ctx.getBean("over")).getLabel());

        Node left = (Node) ctx.getBean("left");
        Node right = (Node) ctx.getBean("right");
        // Each node holds the other, so the container must resolve a circular reference between
        // the two beans.
        assertSame(right, left.getPeer());
        assertSame(left, right.getPeer());
        assertEquals("from-config", left.getName());

        final List perThread = (List) ctx.getBean("perThread");
        perThread.add("main");
        final int[] otherSize = { -1 };
        // The other thread reads the list after main has added to it; a size of zero shows that
        // each thread gets its own list.
        Thread other = new Thread() {
            public void run() {
                otherSize[0] = perThread.size();
            }
        };
        other.start();
        // join makes the value written by the other thread visible here.
        other.join();
        assertEquals(1, perThread.size());
        assertEquals(0, otherSize[0]);

        // After a refresh the reloaded map still holds the configured value.
        Config.refresh();
        assertEquals("configured", ((Map) ctx.getBean("reloaded")).get("j4.value"));
    }

    @Test
    public void anUnknownPlaceholderStopsTheContext() throws Exception {
        FreshConfig.install("fwconfig/beans.properties");
        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        RootBeanDefinition node = new RootBeanDefinition(Node.class);
        // The key does not appear in the properties file, so resolving it must fail.
        node.getPropertyValues().add("name", "${j4.nowhere}");
        factory.registerBeanDefinition("node", node);
        try {
            new ConfigPlaceholderConfigurer().postProcessBeanFactory(factory);
            fail("an unknown placeholder must not pass");
        } catch (BeanDefinitionStoreException e) {
            // The message must name the missing key.
            assertTrue(e.getMessage(), e.getMessage().contains("j4.nowhere"));
        }
    }
}
