/*
 * Represents the EndpointReference element of the WS-Addressing namespace by wrapping the content
 * handled by its EndpointReferenceTypeImpl parent in that element. Serialization opens the
 * element, lets the parent write its namespace declarations, attributes and body in that order,
 * and then closes it. Unmarshalling runs a state machine with four states: it matches the start
 * tag, hands the Address child to a parent-type handler bound to this same object, matches the end
 * tag, and then returns control to the enclosing handler. Validators use a grammar cached in this
 * class's own static field.
 */
package com.ixroza.wsa.impl;

import com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixroza.fw.model.impl.runtime.UnmarshallableObject;
import com.ixroza.fw.model.impl.runtime.UnmarshallingContext;
import com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler;
import com.ixroza.fw.model.impl.runtime.ValidatableObject;
import com.ixroza.fw.model.impl.runtime.XMLSerializable;
import com.ixroza.fw.model.impl.runtime.XMLSerializer;
import com.ixroza.wsa.EndpointReference;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EndpointReferenceImpl
    extends EndpointReferenceTypeImpl
    implements EndpointReference, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{


    private final static Class PRIMARY_INTERFACE_CLASS() {
        return EndpointReference.class;
    }

    /**
     * This namespace and the local name below are the same values that serializeBody writes and
     * the Unmarshaller expects.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "http://schemas.xmlsoap.org/ws/2004/08/addressing";
    }

    public String ____jaxb_ri____getLocalName() {
        return "EndpointReference";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new EndpointReferenceImpl.Unmarshaller(context);
    }

    /**
     * The serializer is driven in phases: namespace declarations closed by endNamespaceDecls, then
     * attributes closed by endAttributes, then content, so the parent's three methods must be
     * called in this order between the start and the end of the element.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "EndpointReference");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Empty because this class writes its own element in serializeBody, so an enclosing serializer
     * asking for its attributes or URIs gets nothing extra.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (EndpointReference.class);
    }

    public DocumentDeclaration createRawValidator() {
        // Deserialized on the first call only and reused by all instances of this class; each call
        // still builds a new declaration.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * States: 0 before the EndpointReference start tag, 1 inside it waiting for Address, 2 after
     * the Address child handler has finished, and 3 after the end tag, when every event goes back
     * to the parent.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return EndpointReferenceImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int __context__ = state;
            switch (__context__) {
                case  0 :
                    if ((("EndpointReference" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri))) {
                        // The start tag's attributes stay on the context stack until the matching
                        // end tag pops them in leaveElement.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    if ((("Address" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri))) {
                        // The parent type's handler is created on this same object, so the child
                        // content fills this instance; the current start tag is passed on to it,
                        // and this handler resumes in state 2 once the child finishes.
                        spawnHandlerFromEnterElement((((EndpointReferenceTypeImpl) EndpointReferenceImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // An event not matched above, such as an unexpected element name in state 0 or 1, goes
            // to the base handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int __context__ = state;
            switch (__context__) {
                case  2 :
                    // Only the matching EndpointReference end tag completes the element, and the
                    // pop balances the push made when the start tag was read.
                    if ((("EndpointReference" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri))) {
                        context.popAttributes();
                        state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int __context__ = state;
            switch (__context__) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int __context__ = state;
            switch (__context__) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                int __context__ = state;
                switch (__context__) {
                    // Text in states 0 to 2, such as whitespace between tags, is ignored; only
                    // after the end tag is text forwarded to the parent.
                    case  3 :
                        revertToParentFromText(value);
                        break;
                    default:
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

    public final static Class version = (com.ixroza.wsa.impl.JAXBVersion.class);
    /**
     * Kept apart from AttributedURIImpl's cache, so each class loads its own grammar once.
     */
    private static Grammar schemaFragment;

}
