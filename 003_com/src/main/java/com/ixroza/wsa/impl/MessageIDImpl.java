/*
 * Binds the MessageID element of the WS-Addressing namespace on top of the URI content inherited
 * from AttributedURIImpl. serializeBody wraps the inherited namespace declarations, attributes and
 * text in this element's start and end tags. The inner Unmarshaller is a state machine over SAX
 * events: the opening tag moves it from 0 to 1, text in state 1 goes to the inherited
 * unmarshaller, and the closing tag, expected in state 2, moves it to 3. From state 3 every
 * further event is passed back to the parent handler. createRawValidator builds one grammar on
 * first use and shares it across instances.
 */
package com.ixroza.wsa.impl;

import com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixroza.fw.model.impl.runtime.UnmarshallableObject;
import com.ixroza.fw.model.impl.runtime.UnmarshallingContext;
import com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler;
import com.ixroza.fw.model.impl.runtime.ValidatableObject;
import com.ixroza.fw.model.impl.runtime.XMLSerializable;
import com.ixroza.fw.model.impl.runtime.XMLSerializer;

import org.xml.sax.SAXException;

public class MessageIDImpl extends com.ixroza.wsa.impl.AttributedURIImpl implements com.ixroza.wsa.MessageID, com.sun.xml.bind.RIElement, com.sun.xml.bind.JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    public final static java.lang.Class version = JAXBVersion.class;

    private static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ixroza.wsa.MessageID.class;
    }

    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "http://schemas.xmlsoap.org/ws/2004/08/addressing";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "MessageID";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new com.ixroza.wsa.impl.MessageIDImpl.Unmarshaller(context);
    }

    /**
     * The calls follow the serializer's phases in order: namespace URIs, then attributes, then
     * content. Each super call adds the inherited type's part to the phase that is open at that
     * moment, all inside this element's own tags.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "MessageID");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Left empty because serializeBody already calls the inherited serializeAttributes and
     * serializeURIs inside its own element. Overriding these with no-ops therefore does not drop
     * the inherited output from this element.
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
        return (com.ixroza.wsa.MessageID.class);
    }

    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a handler resume at a given state instead of 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            this.state = startState;
        }

        public java.lang.Object owner() {
            return (com.ixroza.wsa.impl.MessageIDImpl.this);
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            switch (this.state) {
                case  0 :
                    // The == tests compare references, not text. A match needs the caller to pass
                    // the same String instances as these literals, as interned names are.
                    if (("MessageID" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        this.state = 1;
                        return ;
                    }
                    break;
                // State 3 means this element is complete, so a new element belongs to the
                // enclosing content and control returns to the parent handler.
                case  3 :
                    action0 = 0;
                    break;
            }
            if (action0 == 0) {
                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
            // Any other state and name pair goes to the base handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            switch (this.state) {
                case  2 :
                    // The closing tag is only accepted in state 2, which is reached after the text
                    // has been handed off in handleText. popAttributes matches the pushAttributes
                    // done on entry.
                    if (("MessageID" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                        context.popAttributes();
                        this.state = 3;
                        return ;
                    }
                    break;
                case  3 :
                    action0 = 0;
                    break;
            }
            if (action0 == 0) {
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            // Attributes reaching this handler after the element has closed belong to the parent.
            switch (this.state) {
                case  3 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            switch (this.state) {
                case  3 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                switch (this.state) {
                    case  1 :
                        // The cast picks AttributedURIImpl's inner Unmarshaller, created on this
                        // same outer instance, so the parsed URI text lands in this object.
                        // Passing 2 leads to the state in which leaveElement accepts the closing
                        // tag.
                        spawnHandlerFromText(((UnmarshallingEventHandler)(((com.ixroza.wsa.impl.AttributedURIImpl) com.ixroza.wsa.impl.MessageIDImpl.this).new Unmarshaller(context))), 2, value);
                        break;
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                    // Text arriving in states 0 or 2 is dropped without error.
                    default:
                        return ;
                }
                return ;
            } catch (java.lang.RuntimeException e) {
                // A runtime failure while handling text, such as a conversion error, is reported
                // through handleUnexpectedTextException instead of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

    }

    private static com.sun.msv.grammar.Grammar schemaFragment;

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is static, so it is built on the first call and reused by every later
        // validator.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
