/*
 * Maps a service-name XML content model onto a Java object: a QName held as text content and an
 * optional PortName attribute. Serialization runs through serializeURIs (declaring the QName's
 * namespace), serializeAttributes and serializeBody, and these share the two protected fields with
 * the inner Unmarshaller. The Unmarshaller is a state machine driven by SAX-style events. State 0
 * takes PortName either from pending attributes in the context or through enter, text and leave
 * attribute events. State 3 parses the text as a QName, and state 4 hands every further event back
 * to the parent handler.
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
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.DatatypeConverter;
import javax.xml.namespace.QName;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ServiceNameTypeImpl
    implements com.ixroza.wsa.ServiceNameType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Holds the element's text content. serializeURIs and serializeBody dereference it, and
     * eatText2 fills it during unmarshalling.
     */
    protected QName _Value;
    /**
     * Holds the optional attribute value. When it is null, serializeAttributes writes no PortName
     * attribute at all.
     */
    protected String _PortName;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return com.ixroza.wsa.ServiceNameType.class;
    }

    public QName getValue() {
        return _Value;
    }

    public void setValue(QName value) {
        _Value = value;
    }

    /**
     * Gets the value of the portName property.
     * 
     * @return
     *     possible object is
     *     {@link String}
     *     
     */
    public String getPortName() {
        return _PortName;
    }

    /**
     * Sets the value of the portName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String}
     *     
     */
    public void setPortName(String value) {
        _PortName = value;
    }

    /**
     * Each call builds a fresh handler bound to this instance, so unmarshalled values land in this
     * object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new com.ixroza.wsa.impl.ServiceNameTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        try {
            // printQName uses the serializer's namespace context to choose the prefix, so the
            // namespace declared in serializeURIs must already be in scope. Any conversion failure
            // is passed to Util.handlePrintConversionException instead of propagating from here.
            context.text(DatatypeConverter.printQName(_Value, context.getNamespaceContext()), "Value");
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        // The attribute is written with an empty namespace URI, the same URI the Unmarshaller
        // checks in enterAttribute and leaveAttribute.
        if (_PortName!= null) {
            context.startAttribute("", "PortName");
            try {
                context.text(_PortName, "PortName");
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        try {
            // Declares the QName's namespace URI under its own prefix so that serializeBody can
            // print that prefix. This therefore has to run before serializeBody.
            context.getNamespaceContext().declareNamespace(_Value.getNamespaceURI(), _Value.getPrefix(), false);
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
    }

    public Class getPrimaryInterface() {
        return com.ixroza.wsa.ServiceNameType.class;
    }

    /**
     * The grammar is deserialized on the first call and cached in the static field, so later calls
     * and all instances reuse it. Each call still wraps it in a new REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    private static Grammar schemaFragment;
    public final static Class version = (com.ixroza.wsa.impl.JAXBVersion.class);

    /**
     * This is a non-static inner class so that it can write straight into the enclosing object's
     * fields, and owner() reports that object.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-----");
        }

        /**
         * Lets a caller resume the machine at a chosen state instead of starting at 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return ServiceNameTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    // In the attribute pass, whatever event arrives first, PortName is taken from
                    // the attributes held by the context if present. The state then moves to 3 and
                    // the loop reruns the same event in the new state. A missing PortName is
                    // accepted and leaves the field untouched.
                    case 0:
                        attIdx = context.getAttribute("", "PortName");
                        if (attIdx >= 0) {
                            final String $value = context.eatAttribute(attIdx);
                            eatText1($value);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    // Once the value has been read the element is complete, so the event belongs
                    // to the parent handler.
                    case  4 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return;
                    default:
                        super.enterElement(___uri, ___local, ___qname, __atts);
                        return;
                }
            }
        }

        /**
         * Collapses whitespace before storing, so "  a   b " becomes "a b". Parse failures go to
         * handleParseConversionException.
         */
        private void eatText1(final String value)
            throws SAXException
        {
            try {
                ServiceNameTypeImpl.this._PortName = WhiteSpaceProcessor.collapse(value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case 0:
                        attIdx = context.getAttribute("", "PortName");
                        if (attIdx >= 0) {
                            final String $value = context.eatAttribute(attIdx);
                            eatText1($value);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  4 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return;
                    default:
                        super.leaveElement(___uri, ___local, ___qname);
                        return;
                }
            }
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    case 0:
                        // A PortName attribute announced by an event moves to state 1 so that
                        // handleText reads its value. Any other attribute skips straight to the
                        // value state and the loop reruns the event there.
                        if (("PortName" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return;
                        }
                        state = 3;
                        continue;
                    case  4 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return;
                    default:
                        super.enterAttribute(___uri, ___local, ___qname);
                        return;
                }
            }
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case 0:
                        attIdx = context.getAttribute("", "PortName");
                        if (attIdx >= 0) {
                            final String $value = context.eatAttribute(attIdx);
                            eatText1($value);
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    // State 2 follows the PortName text. Only the end of that same attribute
                    // advances to 3, and anything else breaks out to the superclass call.
                    case 2:
                        if (("PortName" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return;
                        }
                        break;
                    case  4 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * As a trace, for PortName="p1" held in the context and text "ns:Svc", state 0 eats "p1"
         * into _PortName and moves to 3. The loop then parses "ns:Svc" into _Value and ends in
         * state 4.
         */
        public void handleText(final String value)
            throws SAXException
        {
            try {
                while (true) {
                    switch (state) {
                        case 0:
                            int attIdx = context.getAttribute("", "PortName");
                            if (attIdx >= 0) {
                                final String $value = context.eatAttribute(attIdx);
                                eatText1($value);
                                state = 3;
                                continue;
                            }
                            state = 3;
                            continue;
                        // Text inside the PortName attribute goes through eatText1, after which
                        // state 2 waits for the attribute's end.
                        case 1:
                            eatText1(value);
                            state = 2;
                            return;
                        // With PortName settled, the text is collapsed and resolved to a QName,
                        // and state 4 marks the value as done.
                        case 3:
                            eatText2(value);
                            state = 4;
                            return;
                        case  4 :
                            revertToParentFromText(value);
                            return;
                        default:
                            return;
                    }
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * The context supplies the prefix-to-URI bindings that parseQName uses to resolve the
         * prefix.
         */
        private void eatText2(final String value)
            throws SAXException
        {
            try {
                ServiceNameTypeImpl.this._Value = DatatypeConverter.parseQName(WhiteSpaceProcessor.collapse(WhiteSpaceProcessor.collapse(value)), context);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
