/*
 * Holds a QName value carried as the text content of an enclosing element, with no element name or
 * attributes of its own. Writing takes two steps in order: serializeURIs declares the QName's
 * namespace under its prefix, and serializeBody then prints the value as prefixed text against
 * that declaration. On input, the inner Unmarshaller reads one text event, collapses its
 * whitespace and resolves the prefix through the unmarshalling context. It then gives every later
 * event back to the parent handler.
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
import com.ixroza.wsa.AttributedQName;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AttributedQNameImpl
    implements AttributedQName, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Null until setValue or a parsed text event fills it; serializeURIs dereferences it without a
     * check.
     */
    protected javax.xml.namespace.QName _Value;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return AttributedQName.class;
    }

    public javax.xml.namespace.QName getValue() {
        return _Value;
    }

    public void setValue(javax.xml.namespace.QName value) {
        _Value = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AttributedQNameImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        try {
            // printQName finds the prefix bound to the value's namespace in the serializer's
            // namespace context, so a QName with namespace N and local part Foo is written as
            // p:Foo, where p is the prefix declared for N.
            context.text(javax.xml.bind.DatatypeConverter.printQName(_Value, context.getNamespaceContext()), "Value");
        } catch (Exception e) {
            // Any conversion exception is routed to the shared handler instead of propagating.
            Util.handlePrintConversionException(this, e, context);
        }
    }

    /**
     * Nothing is written here because the value carries no attributes.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        try {
            // Declares the value's own prefix for its namespace ahead of serializeBody; a null
            // _Value throws here, and that exception goes to the same conversion handler.
            context.getNamespaceContext().declareNamespace(_Value.getNamespaceURI(), _Value.getPrefix(), false);
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
    }

    public Class getPrimaryInterface() {
        return AttributedQName.class;
    }

    /**
     * The grammar is built once and cached in the static schemaFragment, which all instances
     * share; each call returns a fresh declaration wrapping it.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Uses two states: 0 waits for the text, and 1 means the value has been read, so every event
     * from then on, including the enclosing element's end tag, returns to the parent.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "--");
        }

        /**
         * Starting at state 1 skips reading text and defers to the parent at once.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return AttributedQNameImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                // Before the text arrives, element events are left to the base handler.
                default:
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                default:
                    super.leaveElement(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.enterAttribute(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                default:
                    super.leaveAttribute(___uri, ___local, ___qname);
                    return ;
            }
        }

        public void handleText(String $value)
            throws SAXException
        {
            try {
                switch (state) {
                    case  1 :
                        revertToParentFromText($value);
                        return ;
                    case  0 :
                        eatText($value);
                        // The state advances even when parsing failed and the error handler
                        // returned, so only the first text event is consumed.
                        state = 1;
                        return ;
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException($value, e);
            }
        }

        private void eatText(String $value)
            throws SAXException
        {
            try {
                // collapse trims both ends and reduces inner whitespace runs to single spaces,
                // e.g. " wsa:To \n" becomes "wsa:To"; parseQName then resolves the prefix against
                // the bindings in scope in context.
                _Value = DatatypeConverter.parseQName(WhiteSpaceProcessor.collapse($value), context);
            } catch (Exception e) {
                // Any parse failure is reported through the base handler rather than escaping
                // eatText.
                handleParseConversionException(e);
            }
        }

    }

    /**
     * Refers to the JAXBVersion class in the same package; the schemaFragment below is the grammar
     * cache that createRawValidator fills.
     */
    public final static Class version = JAXBVersion.class;
    private static Grammar schemaFragment;

}
