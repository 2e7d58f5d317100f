/*
 * Spring factory bean that exposes one JAXBContext built from a list of context paths. Spring
 * calls afterPropertiesSet after setContextPaths, and that method joins the paths and creates the
 * context; getObject only returns the stored context, so before initialisation it yields null.
 */
package com.ixroza.fw.bind.jaxb;

import com.pelvovex.fw.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class JAXBContextBean implements FactoryBean, InitializingBean
{
    private static Log log = Log.getLog(JAXBContextBean.class);
    
    public Object getObject() throws Exception
    {
        return getContext();
    }

    public Class getObjectType()
    {
        return JAXBContext.class;
    }

    public boolean isSingleton()
    {
        return true;
    }
    
    private JAXBContext context = null;

    
    protected JAXBContext getContext()  
    {
        return context;
    }
    
    
    private List contextPaths = new ArrayList();

    public void setContextPaths(List contextPaths)
    {
        this.contextPaths = contextPaths;
    }

    /*
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception
    {
        StringBuffer paths = new StringBuffer();
        // Paths are joined with ':' and no trailing separator, so ["a.b", "c.d"] becomes
        // "a.b:c.d".
        for (Iterator it = contextPaths.iterator(); it.hasNext();)
        {
            paths.append((String) it.next());
            if (it.hasNext())
            {
                paths.append(":");
            }
        }

        // The context is loaded through the current thread's context class loader at
        // initialisation time.
        this.context = JAXBContext.newInstance(paths.toString(), Thread
                .currentThread().getContextClassLoader());
    }
}
