/*
 * Exposes the shared Config instance to Spring as a singleton bean of type Config, obtained
 * through Config.getInstance() on each request.
 */
package com.pelvovex.fw.spring;

import com.pelvovex.fw.config.Config;

import org.springframework.beans.factory.FactoryBean;

public final class ConfigFactory implements FactoryBean {

    @Override
    public Object getObject() throws Exception {
        return Config.getInstance();
    }

    public Class getObjectType() {
        return Config.class;
    }

    public boolean isSingleton() {
        return true;
    }
}
