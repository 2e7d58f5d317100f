/*
 * Gathers named objects and optional management interfaces, then on export registers the objects
 * with the given MBeanServer through Spring's MBeanExporter. When classes are set, the
 * InterfaceBasedMBeanInfoAssembler exposes only those interfaces' methods.
 */
package com.ixroza.fw.jmx.export;

import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;

import org.springframework.jmx.export.MBeanExporter;
import org.springframework.jmx.export.assembler.InterfaceBasedMBeanInfoAssembler;

public class ModelMBeanExporter {

	private MBeanServer server;
	
	private Class[] classes;
	
	private Map beans = new HashMap();
	
	public ModelMBeanExporter(MBeanServer server) {
		
		this.server = server;
	}
	
	
	public void addMBean(String name, Object obj) {
		
		beans.put(name, obj);
		
	}
	
	public void setExportedClasses(Class[] classes) {
		
		this.classes = classes;
		
	}
	
	
	/**
	 * A fresh assembler and exporter are built on each call, so beans and classes must be set
	 * before calling it.
	 */
	public void export() throws Exception {
		
		InterfaceBasedMBeanInfoAssembler assembler = new InterfaceBasedMBeanInfoAssembler();
		if (classes != null) {
			assembler.setManagedInterfaces(classes);
		}
		
		MBeanExporter exporter = new MBeanExporter();
		
		exporter.setBeans(beans);
		
		exporter.setAssembler(assembler);
		
    exporter.setServer (server);
    
    // Spring registers the beans once all singletons are in place; each call registers all
    // beans again.
    exporter.afterPropertiesSet();
    exporter.afterSingletonsInstantiated();
		
	}
}
