/*
 * Hands its seed field to Spring as a singleton String bean; getObject and getSeed return the same
 * field, null until it is assigned.
 */
package com.pelvovex.fw.spring;

import org.springframework.beans.factory.FactoryBean;

public class SeedDecoder implements FactoryBean {

    private String seed;

    @Override
    public Object getObject() throws Exception {
        return seed;
    }

    public Class getObjectType() {
        return String.class;
    }

    public boolean isSingleton() {
        return true;
    }

    /**
     * @return the seed
     */
    public String getSeed() {
        return seed;
    }
}
