package com.pelvovex.fw.spring;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Writes one property on a target object when the bean factory is handed in, so the write happens
 * while the container is wiring beans.
 */
public class BeanPropertySetter implements BeanFactoryAware {
	private Object propertyValue = null;
	private String propertyName = null;
	private Object bean = null;

	/**
	 * used for setting/overriding the destination property of the refered bean.
	 * 
	 * @param factory
	 *            hidden BeanFactory passed by the spring container.
	 * @throws BeansException
	 */

	public void setBeanFactory(BeanFactory factory) throws BeansException {
		// Does nothing unless target, name and value are all set, so a null value is never
		// written.
		if (this.bean != null && this.propertyValue != null
				&& this.propertyName != null) {
			try {
				final BeanInfo info = Introspector.getBeanInfo(bean.getClass());
				final PropertyDescriptor[] descriptors = info
						.getPropertyDescriptors();

				for (int i = 0; i < descriptors.length; i++) {
					PropertyDescriptor descriptor = descriptors[i];
					// Only the first descriptor with this name that has a write method is invoked.
					// An unknown or read-only name is skipped without error.
					if (descriptor.getName().equals(propertyName)) {
						Method method = descriptor.getWriteMethod();
						if (method != null) {
                            method.invoke(this.bean, propertyValue);
                            break;
                        }
					}
				}
			} catch (Exception e) {
				// Any introspection or invocation failure becomes a FatalBeanException, with the
				// original kept as the cause.
				throw new FatalBeanException(e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * 
	 * @param propertyName
	 *            is the property name which is being overridden.
	 */
	public void setTargetProperty(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * 
	 * @param propertyValue
	 *            is the new value of the property which is being overridden.
	 */
	public void setPropertyValue(Object propertyValue) {
		this.propertyValue = propertyValue;
	}

	/**
	 * 
	 * @param bean
	 *            is the bean which contains the overridden property.
	 */
	public void setTargetObject(Object bean) {
		this.bean = bean;
	}

}
