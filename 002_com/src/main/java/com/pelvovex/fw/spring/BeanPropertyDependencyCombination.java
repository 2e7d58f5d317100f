/*
 * Holds one bean, the name of one of its properties and the value to put there, as a plain record
 * that code injecting the value later reads back through the getters.
 */
package com.pelvovex.fw.spring;

public class BeanPropertyDependencyCombination {
    Object bean = null;
    String propertyName = null;
    Object property = null;

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public void setProperty(Object property) {
        this.property = property;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public Object getBean() {
        return bean;
    }

    public Object getProperty() {
        return property;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
