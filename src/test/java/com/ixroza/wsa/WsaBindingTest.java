/*
 * Round trips WS-Addressing objects through JAXB marshalling and unmarshalling and checks that
 * every field survives. fill builds a complete endpoint reference on any EndpointReferenceType
 * subtype, write and read turn an object into a string and back through a given context, and
 * assertEndpoint checks exactly the values fill set. The generated ObjectFactory is passed
 * directly as the JAXBContext. The tests compare it with a context built from the package name,
 * with the framework's marshaller helper, a context factory bean and the framework serializer, and
 * check that elements from another namespace are refused.
 */
package com.ixroza.wsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixroza.fw.bind.jaxb.JAXBContextBean;
import com.ixroza.fw.bind.jaxb.JAXBMarshallerUnmarshaller;
import com.ixroza.fw.model.util.FrameworkSerializerDeserializer;
import com.pelvovex.fw.exception.GException;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.Collections;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Marshals WS-Addressing elements and reads them back through the JAXB 1.0 binding.
 */
public class WsaBindingTest {

    /**
     * The namespace the generated classes bind to; the rejection test uses a different addressing
     * namespace to differ from it.
     */
    private static final String NS = "http://schemas.xmlsoap.org/ws/2004/08/addressing";

    /**
     * Creates the content objects and also serves as the JAXBContext in write and read.
     */
    private final ObjectFactory of = new ObjectFactory();

    /**
     * Each call builds a fresh reference, so every round trip marshals a new object.
     */
    private EndpointReference endpointReference() throws Exception {
        EndpointReference epr = of.createEndpointReference();
        fill(epr, "http://127.0.0.1:8080/svc");
        return epr;
    }

    /**
     * Sets every part that assertEndpoint checks; it takes the base type so ReplyTo, FaultTo and
     * From carry the same data as EndpointReference.
     */
    private void fill(EndpointReferenceType epr, String address) throws Exception {
        AttributedURI uri = of.createAttributedURI();
        uri.setValue(address);
        epr.setAddress(uri);
        ReferencePropertiesType props = of.createReferencePropertiesType();
        MessageID id = of.createMessageID();
        id.setValue("urn:prop:1");
        // The any list holds element objects, and this MessageID must come back as a MessageID,
        // since assertEndpoint casts to that type.
        props.getAny().add(id);
        epr.setReferenceProperties(props);
        ServiceNameType service = of.createServiceNameType();
        service.setValue(new QName("urn:test", "Orders"));
        service.setPortName("OrdersPort");
        epr.setServiceName(service);
        AttributedQName portType = of.createAttributedQName();
        portType.setValue(new QName("urn:test", "OrdersPortType"));
        epr.setPortType(portType);
        // The reference parameters carry an Action, so the two any lists are checked with
        // different element types.
        ReferenceParametersType params = of.createReferenceParametersType();
        Action action = of.createAction();
        action.setValue("urn:param");
        params.getAny().add(action);
        epr.setReferenceParameters(params);
    }

    /**
     * Each call creates a new marshaller from the context, so no marshaller state carries between
     * calls.
     */
    private static String write(JAXBContext ctx, Object o) throws Exception {
        StringWriter w = new StringWriter();
        ctx.createMarshaller().marshal(o, w);
        return w.toString();
    }

    /**
     * The caller casts the result, so an object of the wrong type fails at that cast.
     */
    private static Object read(JAXBContext ctx, String xml) throws Exception {
        return ctx.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)));
    }

    private static void assertEndpoint(EndpointReferenceType epr, String address) {
        assertEquals(address, epr.getAddress().getValue());
        // Exactly one property must remain, so the trip must neither drop nor duplicate the any
        // content.
        assertEquals(1, epr.getReferenceProperties().getAny().size());
        assertEquals("urn:prop:1", ((MessageID) epr.getReferenceProperties().getAny().get(0)).getValue());
        assertEquals(new QName("urn:test", "Orders"), epr.getServiceName().getValue());
        assertEquals("OrdersPort", epr.getServiceName().getPortName());
        assertEquals(new QName("urn:test", "OrdersPortType"), epr.getPortType().getValue());
        assertEquals("urn:param", ((Action) epr.getReferenceParameters().getAny().get(0)).getValue());
    }

    @Test
    public void endpointReferenceRoundTripThroughObjectFactoryAndContextPath() throws Exception {
        // The first round trip uses the ObjectFactory as the context.
        String xml = write(of, endpointReference());
        assertEndpoint((EndpointReference) read(of, xml), "http://127.0.0.1:8080/svc");
        // A context built from the package name with this class's loader must give the same result
        // as the ObjectFactory.
        JAXBContext ctx = JAXBContext.newInstance("com.ixroza.wsa", getClass().getClassLoader());
        assertEndpoint((EndpointReference) read(ctx, write(ctx, endpointReference())), "http://127.0.0.1:8080/svc");
    }

    @Test
    public void headerElementsRoundTrip() throws Exception {
        ReplyTo replyTo = of.createReplyTo();
        fill(replyTo, "http://127.0.0.1/reply");
        // Casting to ReplyTo shows that the element name selected the subclass and not just the
        // base type; FaultTo and From are checked the same way.
        assertEndpoint((ReplyTo) read(of, write(of, replyTo)), "http://127.0.0.1/reply");
        FaultTo faultTo = of.createFaultTo();
        fill(faultTo, "http://127.0.0.1/fault");
        assertEndpoint((FaultTo) read(of, write(of, faultTo)), "http://127.0.0.1/fault");
        From from = of.createFrom();
        fill(from, "http://127.0.0.1/from");
        assertEndpoint((From) read(of, write(of, from)), "http://127.0.0.1/from");

        To to = of.createTo();
        to.setValue("http://127.0.0.1/to");
        String toXml = write(of, to);
        // To is written as its own element named To; the space after the name is where attributes
        // such as the namespace declaration follow.
        assertTrue(toXml, toXml.contains("<To "));
        assertEquals("http://127.0.0.1/to", ((To) read(of, toXml)).getValue());
        Action action = of.createAction();
        action.setValue("urn:act");
        assertEquals("urn:act", ((Action) read(of, write(of, action))).getValue());
        MessageID id = of.createMessageID();
        id.setValue("uuid:1");
        assertEquals("uuid:1", ((MessageID) read(of, write(of, id))).getValue());
        RelatesTo relatesTo = of.createRelatesTo();
        relatesTo.setValue("uuid:0");
        // The relationship type is a QName in the addressing namespace, so its prefix binding must
        // survive the trip.
        relatesTo.setRelationshipType(new QName(NS, "Reply"));
        RelatesTo back = (RelatesTo) read(of, write(of, relatesTo));
        assertEquals("uuid:0", back.getValue());
        assertEquals(new QName(NS, "Reply"), back.getRelationshipType());
        ReplyAfter after = of.createReplyAfter();
        // BigInteger equality compares the number 30, not its text.
        after.setValue(BigInteger.valueOf(30));
        assertEquals(BigInteger.valueOf(30), ((ReplyAfter) read(of, write(of, after))).getValue());
    }

    @Test
    public void bindingHelpersRoundTrip() throws Exception {
        JAXBMarshallerUnmarshaller mu = new JAXBMarshallerUnmarshaller("com.ixroza.wsa", getClass().getClassLoader());
        // An empty DOM document is the marshalling target, and marshal creates its root element.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        mu.marshal(endpointReference(), doc);
        // The root element must lie in the addressing namespace, which shows the marshaller wrote
        // qualified names.
        assertEquals(NS, doc.getDocumentElement().getNamespaceURI());
        assertEndpoint((EndpointReference) mu.unmarshal(doc.getDocumentElement()), "http://127.0.0.1:8080/svc");

        // As a factory bean, it must have afterPropertiesSet called before getObject, which builds
        // the context from the set paths.
        JAXBContextBean bean = new JAXBContextBean();
        bean.setContextPaths(Collections.singletonList("com.ixroza.wsa"));
        bean.afterPropertiesSet();
        JAXBContext ctx = (JAXBContext) bean.getObject();
        assertEndpoint((EndpointReference) read(ctx, write(ctx, endpointReference())), "http://127.0.0.1:8080/svc");

        Document target = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The framework serializer writes into an empty document, and the helper then unmarshals
        // the whole Document rather than an element.
        FrameworkSerializerDeserializer.getInstance().serialize(endpointReference(), target);
        assertEquals("EndpointReference", target.getDocumentElement().getLocalName());
        assertEndpoint((EndpointReference) mu.unmarshal(target), "http://127.0.0.1:8080/svc");
    }

    @Test
    public void contextOverWsaAndFrameworkModelPackages() throws Exception {
        // The context path lists two packages separated by a colon; addressing objects must still
        // round trip with both packages loaded.
        JAXBContext ctx = JAXBContext.newInstance("com.ixroza.wsa:com.ixroza.fw.model", getClass().getClassLoader());
        assertEndpoint((EndpointReference) read(ctx, write(ctx, endpointReference())), "http://127.0.0.1:8080/svc");
    }

    @Test
    public void elementOutsideWsAddressingIsRejected() throws Exception {
        try {
            // This element has the same local name but another namespace, so the generated classes
            // have no binding for it and the unmarshaller throws.
            read(of, "<EndpointReference xmlns='http://www.w3.org/2005/08/addressing'/>");
            fail("unmarshalled an element of another namespace");
        } catch (UnmarshalException expected) {
        }
        JAXBMarshallerUnmarshaller mu = new JAXBMarshallerUnmarshaller("com.ixroza.wsa", getClass().getClassLoader());
        try {
            // The helper reports the unknown root element as a GException.
            mu.unmarshal(new StreamSource(new StringReader("<other/>")));
            fail("unmarshalled a foreign element");
        } catch (GException expected) {
        }
    }
}
