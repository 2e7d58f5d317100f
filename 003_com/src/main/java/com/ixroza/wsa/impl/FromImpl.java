/*
 * Maps the From element of the addressing namespace onto the endpoint-reference type it extends,
 * in both directions. Serialization wraps the parent's namespace, attribute and body output inside
 * a From start tag and end tag. Unmarshalling runs a small state machine. It takes in the From
 * tag, hands the Address child to the parent type's own unmarshaller, and then gives control back
 * to the enclosing handler. The attributes pushed on entering From are popped on leaving it, which
 * ties the two element callbacks together.
 */
package com.ixroza.wsa.impl;

import com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixroza.fw.model.impl.runtime.UnmarshallableObject;
import com.ixroza.fw.model.impl.runtime.UnmarshallingContext;
import com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler;
import com.ixroza.fw.model.impl.runtime.ValidatableObject;
import com.ixroza.fw.model.impl.runtime.XMLSerializable;
import com.ixroza.fw.model.impl.runtime.XMLSerializer;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FromImpl
    extends com.ixroza.wsa.impl.EndpointReferenceTypeImpl
    implements com.ixroza.wsa.From, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    public final static java.lang.Class version = (com.ixroza.wsa.impl.JAXBVersion.class);
    /**
     * Parsed grammar kept for all instances; it is built on the first createRawValidator call.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (com.ixroza.wsa.From.class);
    }

    public String ____jaxb_ri____getNamespaceURI() {
        return "http://schemas.xmlsoap.org/ws/2004/08/addressing";
    }

    public String ____jaxb_ri____getLocalName() {
        return "From";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new FromImpl.Unmarshaller(context);
    }

    /**
     * The serializer needs namespace declarations closed before attributes, and attributes closed
     * before child content, so the parent's three passes run in this order between the start and
     * end calls.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "From");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Empty because serializeBody writes the inherited attributes itself, inside the From tag.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Empty because serializeBody writes the inherited namespace declarations itself, inside the
     * From tag.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (com.ixroza.wsa.From.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is read only while the cached field is null, so later calls reuse one
        // fragment and only wrap it in a new declaration.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * State 0 waits for the From start tag, 1 waits for Address, and 2 waits for the From end tag.
     * In state 3 the element is done and every event goes back to the parent handler.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller begin at a given state instead of 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return FromImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
            case  0 :
                // Names are compared with ==, so a match needs the parser to supply the same
                // String instances as these literals.
                if (("From" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                    // These attributes stay on the context stack until the From end tag pops them
                    // in state 2.
                    context.pushAttributes(__atts, false);
                    state = 1;
                    return ;
                }
                break;
            case  2 :
                break;
            case  1 :
                if (("Address" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                    // The parent type's unmarshaller reads the Address content; this handler picks
                    // up again in state 2 once that handler hands control back.
                    spawnHandlerFromEnterElement((((EndpointReferenceTypeImpl) FromImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                    return ;
                }
                break;
            case  3 :
                // Once From is complete, the event belongs to the enclosing element.
                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
            default:
                break;
            case  3 :
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return ;
            case  2 :
                // Only the closing From tag moves the machine on, and popping here balances the
                // push made in state 0.
                if (("From" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                    context.popAttributes();
                    state = 3;
                    return ;
                }
                break;
            case  1 :
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
            case  3 :
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return ;
            case  0 :
                break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
            case  3 :
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return ;
            case  0 :
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                // Text in state 0 is ignored, and states 1 and 2 have no case, so their text is
                // dropped as well.
                switch (state) {
                case  3 :
                    revertToParentFromText(value);
                    return ;
                case  0 :
                    return ;
                }
            } catch (RuntimeException e) {
                // A runtime failure while handling text goes through the base class's
                // unexpected-text path.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
