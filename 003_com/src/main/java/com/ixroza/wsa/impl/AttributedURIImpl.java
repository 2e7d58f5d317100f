/*
 * Holds a single string value and converts it to and from XML through the framework's serializer
 * and unmarshalling runtime. On output, serializeBody writes the value as character content and
 * emits no attributes or namespace declarations. On input, an inner Unmarshaller created for each
 * parse receives text events, stores the first text as the whitespace-collapsed value, and then
 * hands every later event back to the parent handler. Validators are built from a grammar that is
 * loaded on first use and cached in a static field shared by all instances.
 */
package com.ixroza.wsa.impl;

import com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixroza.fw.model.impl.runtime.UnmarshallableObject;
import com.ixroza.fw.model.impl.runtime.UnmarshallingContext;
import com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler;
import com.ixroza.fw.model.impl.runtime.Util;
import com.ixroza.fw.model.impl.runtime.ValidatableObject;
import com.ixroza.fw.model.impl.runtime.XMLSerializable;
import com.ixroza.fw.model.impl.runtime.XMLSerializer;
import com.ixroza.wsa.AttributedURI;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AttributedURIImpl implements AttributedURI, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * The text content, null until it is set or unmarshalled; the inner Unmarshaller assigns it
     * directly rather than through setValue.
     */
    protected String _Value;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return AttributedURI.class;
    }

    public String getValue() {
        return _Value;
    }

    public void setValue(String value) {
        _Value = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AttributedURIImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        try {
            // Any exception from writing the text goes to the runtime's print-conversion handler
            // instead of leaving this method unhandled; only a SAXException can escape through the
            // declared throws.
            context.text(_Value, "Value");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
    }

    /**
     * Empty because the value is pure element content, so an enclosing serializer can call this
     * and serializeURIs without anything being written.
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
        return (AttributedURI.class);
    }

    public DocumentDeclaration createRawValidator() {
        // The grammar is deserialized on the first call only and kept in a static field, so every
        // instance reuses it, while each call still returns a new declaration object.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Event handler that fills the enclosing instance: state 0 accepts the text content, and in
     * state 1 the value has been read and every further event returns control to the parent
     * handler.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "--");
        }

        /**
         * Lets a caller start the handler in a given state instead of the one set by the
         * one-argument constructor.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The enclosing object is the instance this handler populates.
         */
        public Object owner() {
            return AttributedURIImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int __context__ = state;
            // Only state 1 is handled here; in any other state the event goes to the base handler.
            switch (__context__) {
                case  1 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int __context__ = state;
            switch (__context__) {
                case  1 :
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
                case  1 :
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
                case  1 :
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
                    // The first text is stored and the state moves to 1, so a second text event is
                    // passed up instead of overwriting the value.
                    case  0 :
                        eatText1(value);
                        state = 1;
                        break;
                    case  1 :
                        revertToParentFromText(value);
                        return ;
                    // Text arriving in any other state is dropped without error.
                    default:
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText1(String value)
            throws SAXException
        {
            try {
                // Collapsing trims both ends and turns each internal run of whitespace into one
                // space, so "  a \t b " becomes "a b".
                _Value = com.sun.xml.bind.WhiteSpaceProcessor.collapse(value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

    public final static Class version = (com.ixroza.wsa.impl.JAXBVersion.class);
    private static Grammar schemaFragment;

}
