/*
 * Binds the ReplyTo element of the WS-Addressing namespace to an endpoint-reference object whose
 * content is inherited from EndpointReferenceTypeImpl. Serialization writes the ReplyTo start tag
 * itself and fills it by calling the parent's namespace, attribute and body writers in that order.
 * Unmarshalling runs a small state machine: it consumes the ReplyTo start tag, hands the Address
 * element and the content that follows to the parent's handler, then consumes the ReplyTo end tag.
 * Validation uses a schema fragment that all instances share.
 */
package com.ixroza.wsa.impl;

public class ReplyToImpl
    extends com.ixroza.wsa.impl.EndpointReferenceTypeImpl
    implements com.ixroza.wsa.ReplyTo, com.sun.xml.bind.RIElement, com.sun.xml.bind.JAXBObject, com.ixroza.fw.model.impl.runtime.UnmarshallableObject, com.ixroza.fw.model.impl.runtime.XMLSerializable, com.ixroza.fw.model.impl.runtime.ValidatableObject
{

    public final static java.lang.Class version = (com.ixroza.wsa.impl.JAXBVersion.class);
    /**
     * Built on first use by createRawValidator and then reused by every instance, because the
     * field is static.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.ixroza.wsa.ReplyTo.class);
    }

    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "http://schemas.xmlsoap.org/ws/2004/08/addressing";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "ReplyTo";
    }

    public com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler createUnmarshaller(com.ixroza.fw.model.impl.runtime.UnmarshallingContext context) {
        return new com.ixroza.wsa.impl.ReplyToImpl.Unmarshaller(context);
    }

    /**
     * The order of calls matters: namespace declarations must be ended before attributes are
     * written, and attributes must be ended before child content.
     */
    public void serializeBody(com.ixroza.fw.model.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException {
        context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "ReplyTo");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Left empty so that a caller asking this element for its attributes gets none; the inherited
     * attributes are written inside serializeBody, after the ReplyTo start tag.
     */
    public void serializeAttributes(com.ixroza.fw.model.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException {
    }

    /**
     * Empty for the same reason as serializeAttributes: the inherited namespace declarations are
     * emitted only inside serializeBody.
     */
    public void serializeURIs(com.ixroza.fw.model.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ixroza.wsa.ReplyTo.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize(
                "");
        }
        // The cached grammar is wrapped in a new declaration object on each call, so each
        // validator gets its own.
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    public class Unmarshaller
        extends com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.ixroza.fw.model.impl.runtime.UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * The state is set after the delegated constructor runs, which lets a handler resume
         * partway through the state machine.
         */
        protected Unmarshaller(com.ixroza.fw.model.impl.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public java.lang.Object owner() {
            return (com.ixroza.wsa.impl.ReplyToImpl.this);
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException {
            switch (state) {
                case  0 :
                    // Strings are compared by reference, so a match happens only when the caller
                    // passes the same interned String instances.
                    if ("ReplyTo" != ___local) {
                        break;
                    }
                    if (("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                        // These attributes stay pushed until the matching ReplyTo end tag pops
                        // them in state 2.
                        context.pushAttributes(__atts, false);
                        state = 1;
                        return ;
                    }
                    break;
                case  1 :
                    if ("Address" != ___local) {
                        break;
                    }
                    if (("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                        // The cast selects the parent's inner Unmarshaller and binds it to this
                        // same object, so Address and what follows fill the inherited fields; when
                        // that child handler finishes, this handler resumes in state 2.
                        super.spawnHandlerFromEnterElement((((com.ixroza.wsa.impl.EndpointReferenceTypeImpl) com.ixroza.wsa.impl.ReplyToImpl.this).new Unmarshaller(context)), 2, ___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    break;
                // State 3 means ReplyTo is complete, so any further event goes back to the
                // enclosing handler.
                case  3 :
                    super.revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // Events that match no case here fall through to the base handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException {
            switch (state) {
                case  2 :
                    // Only the end of ReplyTo in the addressing namespace leaves state 2; any
                    // other end tag falls through to the base handler.
                    if (("ReplyTo" == ___local)) {
                        if (("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                    }
                    break;
                case  3 :
                    super.revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException {
            switch (state) {
                case  3 :
                    super.revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException {
            switch (state) {
                case  3 :
                    super.revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException {
            try {
                // Outside state 3 this handler ignores text, since ReplyTo has no text content of
                // its own.
                switch (state) {
                    case  3 :
                        super.revertToParentFromText(value);
                        return ;
                }
            } catch (java.lang.RuntimeException e) {
                // A RuntimeException thrown while the parent handles the text is reported as
                // unexpected text rather than propagated.
                super.handleUnexpectedTextException(value, e);
            }
        }

    }

}
