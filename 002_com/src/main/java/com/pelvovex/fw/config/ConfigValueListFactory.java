/*
 * Spring factory that yields a list of the values of every config property whose name starts with
 * the configured prefix. The list is built on the first getObject call and then reused. A plain
 * startsWith test selects the names, so the prefix "mail" also matches "mailbox.x". Its order
 * follows the iteration of the property name set.
 */
package com.pelvovex.fw.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.FactoryBean;

public class ConfigValueListFactory implements FactoryBean {

    private String prefix;

    private List values;

    public Object getObject() throws Exception {
        // Without a prefix this returns null. Once the list is built, later setPrefix calls no
        // longer change it.
        if (values == null && prefix != null) {
            values = new ArrayList();
            Config config = Config.getInstance();
            for (Iterator names = config.getPropertyNames().iterator(); names
                            .hasNext();) {
                String name = (String)names.next();
                if (name.startsWith(prefix)) {
                    values.add(Config.getString(name));
                }
            }
        }
        return values;
    }

    public Class getObjectType() {
        return List.class;
    }

    public boolean isSingleton() {
        return true;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
