package com.pelvovex.fw.spring;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;

/** 
* 
* Spring special case capable of eliminating circular dependencies.  
*/  
public class SpringBeanCircularDependencyBroker {
	private List beanPropertyDependencies = null;
	
	/**
	 * Method which does the injection.
	 * @throws Exception
	 */
	public void init() throws Exception {
		// Writes each listed value into its bean by property name, in list order. A null list does
		// nothing.
		if (beanPropertyDependencies != null) {
			BeanPropertyDependencyCombination bpdc = null;
			PropertyDescriptor[] properties = null;
			for (int i = 0; i < beanPropertyDependencies.size(); i++) {
				bpdc = (BeanPropertyDependencyCombination) beanPropertyDependencies.get(i);
				properties = Introspector.getBeanInfo(bpdc.getBean().getClass()).getPropertyDescriptors();
				if (properties != null) {
					for (int j = 0; j < properties.length; j++) {
						// Only the first descriptor with a matching name is used, and it must have
						// a write method. Names that match nothing are skipped.
						if (properties[j].getName().equals(bpdc.getPropertyName())) {
							properties[j].getWriteMethod().invoke(bpdc.getBean(), bpdc.getProperty());
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Set the circular dependent Spring bean and property combination
	 * @param beanPropertyDependencies
	 *            List of circular dependencies
	 */
	public void setBeanPropertyDependencies(List beanPropertyDependencies) {
		this.beanPropertyDependencies = beanPropertyDependencies;
	}
}
