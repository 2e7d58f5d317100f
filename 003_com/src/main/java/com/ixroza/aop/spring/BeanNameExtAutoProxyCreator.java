/*
 * Extends Spring's bean-name auto-proxying with an exclusion list: shouldSkip reports true for any
 * bean whose name appears in the list given to setExcludedBeanNames, so that bean is not proxied.
 */
package com.ixroza.aop.spring;

import java.util.List;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;

public class BeanNameExtAutoProxyCreator extends BeanNameAutoProxyCreator
{
    private List<String> excludedBeans;


    /**
     * @param excludedBeans A list of bean names that should be excluded from autoproxying.
     */
    public void setExcludedBeanNames(List<String> excludedBeans)
    {
        this.excludedBeans = excludedBeans;
    }
 
 
    protected boolean shouldSkip(Class beanClass, String beanName)
    {
        boolean skip = false;
        // A null or empty list skips nothing.
        if (excludedBeans != null && !excludedBeans.isEmpty())
        {
            if (excludedBeans.contains(beanName))
            {
                skip = true;
            }
        }
        return skip;
    }
}
