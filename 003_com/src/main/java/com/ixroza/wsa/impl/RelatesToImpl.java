/*
 * Binds the RelatesTo element of the WS-Addressing namespace and takes its attribute and content
 * handling from RelationshipImpl. serializeBody writes the start tag, then the superclass
 * namespace URIs, attributes and body, then the end tag. This follows the serializer's order:
 * namespace declarations are closed before attributes, and attributes are closed before content.
 * The inner Unmarshaller runs states 0 to 3. State 0 matches the start tag and pushes its
 * attributes. State 1 waits for the RelationshipType attribute and hands parsing to the
 * superclass's handler, which returns in state 2. State 2 matches the end tag and pops the
 * attributes. State 3 returns each later event to the parent.
 */
package com.ixroza.wsa.impl;

import com.ixroza.fw.model.impl.runtime.UnmarshallingContext;
import com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler;
import com.ixroza.fw.model.impl.runtime.XMLSerializer;
import com.ixroza.wsa.RelatesTo;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;

import org.xml.sax.SAXException;

public class RelatesToImpl
    extends RelationshipImpl
    implements RelatesTo, RIElement, JAXBObject, com.ixroza.fw.model.impl.runtime.UnmarshallableObject, com.ixroza.fw.model.impl.runtime.XMLSerializable, com.ixroza.fw.model.impl.runtime.ValidatableObject
{

    public final static java.lang.Class version = (JAXBVersion.class);
    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (RelatesTo.class);
    }

    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "http://schemas.xmlsoap.org/ws/2004/08/addressing";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "RelatesTo";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new com.ixroza.wsa.impl.RelatesToImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // Order matters: after startElement, the superclass's URIs must be written before
        // endNamespaceDecls, and its attributes before endAttributes, or they could not belong to
        // this start tag.
        context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "RelatesTo");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Empty on purpose. Calls on this object emit nothing, and the inherited attributes and URIs
     * are reached only through the super calls inside serializeBody, within this element's own
     * start tag.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return com.ixroza.wsa.RelatesTo.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * The handler's states are: 0 before the start tag, 1 inside it with its attributes pushed, 2
     * after the superclass handler has finished, and 3 after the end tag.
     */
    public class Unmarshaller
        extends com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        protected Unmarshaller(UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        public Object owner() {
            return com.ixroza.wsa.impl.RelatesToImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, org.xml.sax.Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  0 :
                    // Strings are compared with ==, so a match needs the parser to pass the same
                    // interned String instances as these literals; equal but separate strings fall
                    // through to the superclass.
                    if (("RelatesTo" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 1;
                        return;
                    }
                    break;
                case  1 :
                    {
                        // While the RelationshipType attribute is still unconsumed, consuming it
                        // may switch the current handler. That is why the event is re-sent to
                        // whatever handler is current instead of being handled here.
                        int attIdx = context.getAttribute("", "RelationshipType");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                    }
                    break;
                case  3 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return;
                default:
                    break;
            }
            // Events that no case returns from, including a wrong tag in state 0 or 2, are passed
            // to the superclass handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    {
                        int attIdx = context.getAttribute("", "RelationshipType");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                    }
                    break;
                case  2 :
                    // Popping here matches the push in state 0, so the attribute stack is balanced
                    // again before state 3 hands control back.
                    if (("RelatesTo" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return;
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return;
                default:
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    if (("RelationshipType" == ___local)&&("" == ___uri)) {
                        // The cast makes the qualified new pick RelationshipImpl's inner
                        // Unmarshaller; without it the name would resolve to this class's
                        // Unmarshaller, which hides it. The spawned handler parses the inherited
                        // content and returns to state 2.
                        spawnHandlerFromEnterAttribute((((RelationshipImpl) com.ixroza.wsa.impl.RelatesToImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname);
                        return;
                    }
                    break;
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;
                default:
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    {
                        int attIdx = context.getAttribute("", "RelationshipType");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                    }
                    break;
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return;
                default:
                    break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value)
            throws SAXException
        {
            try {
                switch (state) {
                    case  1 :
                        {
                            int attIdx = context.getAttribute("", "RelationshipType");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return;
                            }
                            // With no RelationshipType attribute present, text still starts the
                            // superclass handler directly, which then returns in state 2.
                            spawnHandlerFromText((((RelationshipImpl) com.ixroza.wsa.impl.RelatesToImpl.this).new Unmarshaller(context)), 2, value);
                        }
                        break;
                    case  3 :
                        revertToParentFromText(value);
                        return;
                    default:
                        break;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
