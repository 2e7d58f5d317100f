/*
 * Serves as both the JAXB context and the object factory for the WS-Addressing binding interfaces
 * in this package. A static GrammarInfo ties together two static maps. One maps each binding
 * interface to the class name of its implementation, and the other maps each root element QName in
 * the 2004/08 addressing namespace to its interface. The constructor hands that shared grammar to
 * DefaultJAXBContextImpl, and the create methods build implementation objects directly.
 */
package com.ixroza.wsa;

import com.ixroza.fw.model.impl.runtime.DefaultJAXBContextImpl;
import com.ixroza.fw.model.impl.runtime.GrammarInfo;
import com.ixroza.fw.model.impl.runtime.GrammarInfoImpl;
import com.ixroza.wsa.impl.ActionImpl;
import com.ixroza.wsa.impl.AttributedQNameImpl;
import com.ixroza.wsa.impl.AttributedURIImpl;
import com.ixroza.wsa.impl.EndpointReferenceImpl;
import com.ixroza.wsa.impl.EndpointReferenceTypeImpl;
import com.ixroza.wsa.impl.FaultToImpl;
import com.ixroza.wsa.impl.FromImpl;
import com.ixroza.wsa.impl.JAXBVersion;
import com.ixroza.wsa.impl.MessageIDImpl;
import com.ixroza.wsa.impl.ReferenceParametersTypeImpl;
import com.ixroza.wsa.impl.ReferencePropertiesTypeImpl;
import com.ixroza.wsa.impl.RelatesToImpl;
import com.ixroza.wsa.impl.RelationshipImpl;
import com.ixroza.wsa.impl.ReplyAfterImpl;
import com.ixroza.wsa.impl.ReplyAfterTypeImpl;
import com.ixroza.wsa.impl.ReplyToImpl;
import com.ixroza.wsa.impl.ServiceNameTypeImpl;
import com.ixroza.wsa.impl.ToImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

/**
 * <p>JAXBContextImpl class: WS-Addressing EPR
 * 
 * <p>
 * <p>Exception class: <code>JAXBException</code>
 * <p>
 * DefaultJAXBContextImpl
 */
public class ObjectFactory
    extends DefaultJAXBContextImpl
{

    /**
     * Note that we keep the default implementation class names
     * as <code>String</code> so that they don't get loaded by
     * default.
     */
    private static HashMap defaultImplementations = new HashMap(24,0.75F);
    /**
     * Root Tag to Java Class Map
     */
    private static HashMap rootTagMap = new HashMap();
    /**
     * Static initializers run in textual order, so this object is built while both maps are still
     * empty. The static block below fills those same map objects afterwards.
     */
    public final static GrammarInfo grammarInfo = new GrammarInfoImpl(rootTagMap,defaultImplementations, ObjectFactory.class);
    public final static Class version = JAXBVersion.class;
    
    static {
        // ClassName -> DefaultImplementationClassName
        defaultImplementations.put(com.ixroza.wsa.From.class, "com.ixroza.wsa.impl.FromImpl");
        // The block stores seventeen interface-to-implementation entries. With initial capacity 24
        // and load factor 0.75, the resize threshold is 18, so the map is never resized.
        defaultImplementations.put(com.ixroza.wsa.ServiceNameType.class, "com.ixroza.wsa.impl.ServiceNameTypeImpl");
        defaultImplementations.put(com.ixroza.wsa.ReplyAfter.class, "com.ixroza.wsa.impl.ReplyAfterImpl");
        defaultImplementations.put(com.ixroza.wsa.EndpointReferenceType.class, "com.ixroza.wsa.impl.EndpointReferenceTypeImpl");
        defaultImplementations.put(com.ixroza.wsa.To.class, "com.ixroza.wsa.impl.ToImpl");
        defaultImplementations.put(com.ixroza.wsa.Action.class, "com.ixroza.wsa.impl.ActionImpl");
        defaultImplementations.put(com.ixroza.wsa.FaultTo.class, "com.ixroza.wsa.impl.FaultToImpl");
        defaultImplementations.put(com.ixroza.wsa.AttributedURI.class, "com.ixroza.wsa.impl.AttributedURIImpl");
        defaultImplementations.put(com.ixroza.wsa.MessageID.class, "com.ixroza.wsa.impl.MessageIDImpl");
        defaultImplementations.put(com.ixroza.wsa.ReplyAfterType.class, "com.ixroza.wsa.impl.ReplyAfterTypeImpl");
        defaultImplementations.put(com.ixroza.wsa.AttributedQName.class, "com.ixroza.wsa.impl.AttributedQNameImpl");
        defaultImplementations.put(com.ixroza.wsa.ReplyTo.class, "com.ixroza.wsa.impl.ReplyToImpl");
        defaultImplementations.put(com.ixroza.wsa.ReferencePropertiesType.class, "com.ixroza.wsa.impl.ReferencePropertiesTypeImpl");
        defaultImplementations.put(com.ixroza.wsa.Relationship.class, "com.ixroza.wsa.impl.RelationshipImpl");
        defaultImplementations.put(com.ixroza.wsa.EndpointReference.class, "com.ixroza.wsa.impl.EndpointReferenceImpl");
        defaultImplementations.put(com.ixroza.wsa.ReferenceParametersType.class, "com.ixroza.wsa.impl.ReferenceParametersTypeImpl");
        defaultImplementations.put(com.ixroza.wsa.RelatesTo.class, "com.ixroza.wsa.impl.RelatesToImpl");
        // Only the nine element interfaces get root tags; plain types such as AttributedURI or
        // EndpointReferenceType have no entry here. The maps pair up: the To element maps to
        // To.class, and defaultImplementations maps To.class to the name
        // com.ixroza.wsa.impl.ToImpl.
        rootTagMap.put(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "RelatesTo"), com.ixroza.wsa.RelatesTo.class);
        rootTagMap.put(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "MessageID"), com.ixroza.wsa.MessageID.class);
        rootTagMap.put(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "To"), com.ixroza.wsa.To.class);
        rootTagMap.put(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "FaultTo"), com.ixroza.wsa.FaultTo.class);
        rootTagMap.put(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "ReplyTo"), com.ixroza.wsa.ReplyTo.class);
        rootTagMap.put(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "Action"), com.ixroza.wsa.Action.class);
        rootTagMap.put(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "From"), com.ixroza.wsa.From.class);
        rootTagMap.put(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "EndpointReference"), com.ixroza.wsa.EndpointReference.class);
        rootTagMap.put(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "ReplyAfter"), com.ixroza.wsa.ReplyAfter.class);
    }

    /**
     * Every instance shares the one static grammar, so all contexts see the same mappings.
     */
    public ObjectFactory() {
        super(grammarInfo);
    }

    /**
     * Create a new instance of the specified class.
     */
    public Object newInstance(Class javaContentInterface)
        throws JAXBException
    {
        // These overrides only delegate to DefaultJAXBContextImpl, so behaviour matches the
        // inherited methods.
        return super.newInstance(javaContentInterface);
    }

    public Object getProperty(String name)
        throws PropertyException
    {
        return super.getProperty(name);
    }

    public void setProperty(String name, Object value)
        throws PropertyException
    {
        super.setProperty(name, value);
    }

    /**
     * Each create method instantiates its implementation class directly rather than looking up the
     * name in defaultImplementations, so adding a type means updating both the map and a create
     * method.
     */
    public From createFrom()
        throws JAXBException
    {
        return new FromImpl();
    }

    public ServiceNameType createServiceNameType()
        throws JAXBException
    {
        return new ServiceNameTypeImpl();
    }

    public ReplyAfter createReplyAfter()
        throws JAXBException
    {
        return new ReplyAfterImpl();
    }

    public EndpointReferenceType createEndpointReferenceType()
        throws JAXBException
    {
        return new EndpointReferenceTypeImpl();
    }

    public To createTo()
        throws JAXBException
    {
        return new ToImpl();
    }

    public Action createAction()
        throws JAXBException
    {
        return new ActionImpl();
    }

    public FaultTo createFaultTo()
        throws JAXBException
    {
        return new FaultToImpl();
    }

    public AttributedURI createAttributedURI()
        throws JAXBException
    {
        return new AttributedURIImpl();
    }

    public MessageID createMessageID()
        throws JAXBException
    {
        return new MessageIDImpl();
    }

    public ReplyAfterType createReplyAfterType()
        throws JAXBException
    {
        return new ReplyAfterTypeImpl();
    }

    public AttributedQName createAttributedQName()
        throws JAXBException
    {
        return new AttributedQNameImpl();
    }

    public ReplyTo createReplyTo()
        throws JAXBException
    {
        return new ReplyToImpl();
    }

    public ReferencePropertiesType createReferencePropertiesType()
        throws JAXBException
    {
        return new ReferencePropertiesTypeImpl();
    }

    public Relationship createRelationship()
        throws JAXBException
    {
        return new RelationshipImpl();
    }

    public EndpointReference createEndpointReference()
        throws JAXBException
    {
        return new EndpointReferenceImpl();
    }

    public ReferenceParametersType createReferenceParametersType()
        throws JAXBException
    {
        return new ReferenceParametersTypeImpl();
    }

    public RelatesTo createRelatesTo()
        throws JAXBException
    {
        return new RelatesToImpl();
    }

}
