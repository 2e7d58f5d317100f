/*
 * Registers statistics beans in the platform MBean server through ModelMBeanExporter, then reads
 * their attributes back by ObjectName to check that only the interfaces given to
 * setExportedClasses become attributes. Both tests reuse fixed names in a fwtest domain on the
 * JVM-wide server, so the @After method unregisters whatever was registered to let the next test
 * register the same names again.
 */
package com.ixroza.fw.jmx.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.management.ManagementFactory;

import javax.management.AttributeNotFoundException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Test;

import com.ixroza.fw.jmx.mbean.CollectionStatisticsMBean;
import com.ixroza.fw.jmx.mbean.MemoryStatisticsMBean;
import com.ixroza.fw.jmx.mbean.impl.LogDepthMonitorBean;
import com.ixroza.fw.jmx.mbean.impl.VMStatisticsMBean;
import com.pelvovex.fw.log.StackTrace;

/**
 * Exports the statistics beans into the platform MBean server and reads them back by name.
 */
public class ModelMBeanExporterTest {

    private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    private final ObjectName vmName = name("fwtest:type=VMStatistics");
    private final ObjectName depthName = name("fwtest:type=LogDepth");

    /**
     * Turns the checked exception of ObjectName's constructor into an unchecked one so the names
     * can be built in field initializers.
     */
    private static ObjectName name(String s) {
        try {
            return new ObjectName(s);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @After
    public void unregister() throws Exception {
        for (ObjectName n : new ObjectName[] {vmName, depthName}) {
            if (server.isRegistered(n)) {
                server.unregisterMBean(n);
            }
        }
    }

    @Test
    public void exportRegistersBeansWhoseAttributesReadBack() throws Exception {
        ModelMBeanExporter exporter = new ModelMBeanExporter(server);
        exporter.addMBean(vmName.toString(), new VMStatisticsMBean());
        exporter.addMBean(depthName.toString(), new LogDepthMonitorBean());
        // Only these two interfaces are exported as attributes.
        exporter.setExportedClasses(new Class[] {MemoryStatisticsMBean.class, CollectionStatisticsMBean.class});
        exporter.export();

        assertTrue(server.isRegistered(vmName));
        long total = (Long) server.getAttribute(vmName, "TotalMemory");
        long used = (Long) server.getAttribute(vmName, "UsedMemory");
        // Attributes come back as Long; used memory must be positive and no larger than total.
        assertTrue(total > 0 && used > 0 && used <= total);
        // NumEntries of the depth bean reads the same value as StackTrace.getDepth.
        assertEquals(StackTrace.getDepth(), server.getAttribute(depthName, "NumEntries"));
    }

    @Test
    public void onlyTheExportedInterfacesAreExposed() throws Exception {
        ModelMBeanExporter exporter = new ModelMBeanExporter(server);
        exporter.addMBean(vmName.toString(), new VMStatisticsMBean());
        // Exporting only CollectionStatisticsMBean leaves out TotalMemory, which the first test
        // read with MemoryStatisticsMBean also exported.
        exporter.setExportedClasses(new Class[] {CollectionStatisticsMBean.class});
        exporter.export();

        try {
            server.getAttribute(vmName, "TotalMemory");
            fail("TotalMemory is not in the exported interface");
        } catch (AttributeNotFoundException expected) {
        }
    }
}
