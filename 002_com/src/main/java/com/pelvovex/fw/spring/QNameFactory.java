package com.pelvovex.fw.spring;

import javax.xml.namespace.QName;

import org.springframework.beans.factory.FactoryBean;

/**
 * Builds a fresh QName on every request, since isSingleton returns false.
 */
public class QNameFactory implements FactoryBean {

    private String local;
    private String namespace;

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    @Override
    public Object getObject() throws Exception {
        // QName rejects a null local part but turns a null namespace into an empty one.
        return new QName(namespace, local);
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType() {
        return QName.class;
    }

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton() {
        return false;
    }

    /**
     * @param ln the local part to set
     */
    public void setLocalPart(String ln) {
        this.local = ln;
    }

    /**
     * @param ns the ns to set
     */
    public void setNamespace(String ns) {
        this.namespace = ns;
    }

    /**
     * Sets the qualified name from a string in the "{namespace}local" form
     * accepted by {@link QName#valueOf(String)}.
     * @param v
     */
    public void setStringValue(String v) {
        // For example, "{urn:x}item" gives namespace "urn:x" and local part "item". A string
        // without braces gives an empty namespace. Both fields are overwritten.
        QName qn = QName.valueOf(v);
        this.local = qn.getLocalPart();
        this.namespace = qn.getNamespaceURI();
    }
}
