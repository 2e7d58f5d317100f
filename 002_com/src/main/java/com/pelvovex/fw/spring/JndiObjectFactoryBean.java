/*
 * Looks up an object by name in the JNDI context given to the constructor, repeating the lookup on
 * every getObject call.
 */
package com.pelvovex.fw.spring;

import javax.naming.Context;

import org.springframework.beans.factory.FactoryBean;

public class JndiObjectFactoryBean implements FactoryBean {
    private Context initCtx;
    private String jndiName;
    private Object jndiObject;

    public JndiObjectFactoryBean(Context initialContext) {
        this.initCtx = initialContext;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    @Override
    public Object getObject() throws Exception {
        jndiObject = initCtx.lookup(jndiName);
        return jndiObject;
    }

    public Class getObjectType() {
        // Null until getObject has run once, so the type is unknown before the first lookup and
        // then follows the last object found.
        return jndiObject == null ? null : jndiObject.getClass();
    }

    public boolean isSingleton() {
        return true;
    }
}
