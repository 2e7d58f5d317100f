/*
 * Holds the integer value of a ReplyAfterType and converts it to and from XML text. serializeBody
 * prints _Value as the element content. The inner Unmarshaller reads one text event, collapses its
 * whitespace, parses it into the _Value of its enclosing object, and then hands later events back
 * to its parent. ReplyAfterImpl extends this class and reuses both paths, wrapping them in its
 * element tags. createRawValidator builds validation declarations from a grammar cached once per
 * class in a static field.
 */
package com.ixroza.wsa.impl;

import com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixroza.fw.model.impl.runtime.UnmarshallableObject;
import com.ixroza.fw.model.impl.runtime.UnmarshallingContext;
import com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler;
import com.ixroza.fw.model.impl.runtime.ValidatableObject;
import com.ixroza.fw.model.impl.runtime.XMLSerializable;
import com.ixroza.fw.model.impl.runtime.XMLSerializer;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;

import java.math.BigInteger;

import org.xml.sax.SAXException;

/**
* <p>
* Java content class for ReplyAfterType complex type.
* 
*/
public class ReplyAfterTypeImpl implements com.ixroza.wsa.ReplyAfterType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Null until it is set or parsed; eatText1 writes it directly as well as setValue.
     */
    protected java.math.BigInteger _Value;
    public static final java.lang.Class version = (com.ixroza.wsa.impl.JAXBVersion.class);
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private static final java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.ixroza.wsa.ReplyAfterType.class);
    }

    public java.math.BigInteger getValue() {
        return this._Value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     */
    public void setValue(java.math.BigInteger value) {
        this._Value = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new com.ixroza.wsa.impl.ReplyAfterTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        try {
            // The string "Value" names the field in error reports, and any exception from printing
            // goes to the conversion handler instead of propagating.
            context.text(javax.xml.bind.DatatypeConverter.printInteger(this._Value), ("Value"));
        } catch (java.lang.Exception e) {
            com.ixroza.fw.model.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {

    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {

    }

    /**
     * Reports the public interface type, not this implementation class.
     */
    public java.lang.Class getPrimaryInterface() {
        return (com.ixroza.wsa.ReplyAfterType.class);
    }

    public DocumentDeclaration createRawValidator() {
        // The grammar is deserialized on the first call only and reused after that.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((
                ""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment
        );
    }

    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "--");
        }

        /**
         * Lets a caller begin at startState instead of the initial state.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Returns the enclosing object whose _Value eatText1 fills; ReplyAfterImpl also reaches
         * this handler through such an instance.
         */
        public java.lang.Object owner() {
            return com.ixroza.wsa.impl.ReplyAfterTypeImpl.this;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws SAXException
        {
            // State 1 means the text has been consumed, so an element event then goes to the
            // parent; in any other state the base handler receives it.
            switch (state) {
                case  1 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                default:
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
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

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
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

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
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

        public void handleText(java.lang.String value)
            throws SAXException
        {

            try {
                // Only one text event is consumed: state 0 parses it and moves to 1, and any text
                // that arrives in state 1 returns to the parent.
                switch (state) {
                    case  1 :
                        revertToParentFromText(value);
                        return ;
                    case  0 :
                        eatText1(value);
                        // State is set after eatText1 returns, so an unparsable value still counts
                        // as read if handleParseConversionException returns normally.
                        state = 1;
                        return ;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText1(java.lang.String value)
            throws SAXException
        {
            // Collapsing first trims the text and joins whitespace runs, so "\n  120 " parses as
            // 120; if parsing throws, the assignment is skipped and _Value keeps its earlier
            // value.
            try {
                ((com.ixroza.wsa.impl.ReplyAfterTypeImpl) owner())._Value = javax.xml.bind.DatatypeConverter.parseInteger(WhiteSpaceProcessor.collapse(value));
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
