/*
 * Lets Config values override bean properties in a Spring factory, using keys shaped as bean name,
 * separator, then property path. processProperties first copies into the incoming Properties each
 * Config entry whose key begins with a known bean definition name, then hands them to the base
 * overrider, which calls processKey for each key. When Config holds a value for the key,
 * processKey finds the longest bean-name prefix the factory knows and applies the property;
 * otherwise it defers to the base behaviour. The separator field mirrors the one given to the base
 * class so both split keys the same way.
 */
package com.pelvovex.fw.spring;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyOverrideConfigurer;

public class ConfigPropertyOverrider extends PropertyOverrideConfigurer {

    private String separator = ".";

    @Override
    protected void processKey(ConfigurableListableBeanFactory factory, String key, String value) throws BeansException {
        try {
            final String overrideValue = key != null && key.length() > 0 ? Config.getString(key) : null;

            if (overrideValue != null) {
                String currentKey = key;

                String beanName = null;
                int dot = currentKey.length();
                // Walks the separator positions from right to left, so the longest matching prefix
                // wins. Example: key "a.b.c" tries "a.b" before "a"; if only "a" is a bean, the
                // property becomes "b.c".
                while (beanName == null && dot > 0) {
                    dot = currentKey.lastIndexOf(separator, dot - 1);
                    if (dot > 0) {
                        final String candidate = currentKey.substring(0, dot);
                        if (factory.containsBean(candidate)) {
                            beanName = candidate;
                        }
                    }
                }

                // A key with no known bean prefix is dropped here without error.
                if (beanName != null) {
                    final String property = key.substring(beanName.length() + separator.length());
                    applyPropertyValue(factory, beanName, property, value);
                }
            } else {
                super.processKey(factory, key, value);
            }
        } catch (GException e) {
            throw new FatalBeanException(e.getLocalizedMessage(), e);
        }
    }

    private String getBeanNameForProperty(Set beans, String propertyName) {
        String result = null;
        int dot = propertyName.length();
        while (dot > 0 && result == null) {
            dot = propertyName.lastIndexOf(separator, dot - 1);
            // Requiring dot > 0 skips a separator at index 0, which would give an empty bean name.
            if (dot > 0) {
                final String candidate = propertyName.substring(0, dot);
                if (beans.contains(candidate)) {
                    result = propertyName.substring(0, dot);
                }
            }
        }
        return result;
    }

    @Override
    protected void processProperties(ConfigurableListableBeanFactory factory, Properties props) throws BeansException {
        final Set beans = new HashSet(Arrays.asList(factory.getBeanDefinitionNames()));

        Config config = Config.getInstance();
        try {
            final Set names = config.getPropertyNames();
            if (names != null && names.size() > 0) {
                final Iterator it = names.iterator();
                while (it.hasNext()) {
                    final String name = (String) it.next();
                    final String beanName = getBeanNameForProperty(beans, name);
                    if (beanName != null) {
                        final String value = Config.getString(name);
                        if (value != null) {
                            props.put(name, value);
                        }
                    }
                }
            }
        } catch (GException e) {
            throw new FatalBeanException(e.getLocalizedMessage(), e);
        }

        super.processProperties(factory, props);
    }

    /**
     * Keeps both copies in step; setting only the base one would leave the prefix search here
     * splitting on the old separator.
     */
    @Override
    public void setBeanNameSeparator(String s) {
        this.separator = s;
        super.setBeanNameSeparator(s);
    }

}
