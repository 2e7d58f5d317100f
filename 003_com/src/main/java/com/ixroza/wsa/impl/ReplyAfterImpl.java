/*
 * Binds the ReplyAfter element of the WS-Addressing namespace to a Java object that takes its
 * integer value and its text serialization from ReplyAfterTypeImpl. serializeBody writes output by
 * wrapping the superclass's namespace declarations, attributes and text in a ReplyAfter start and
 * end tag. The inner Unmarshaller reads input as a state machine: it matches the start tag (state
 * 0 to 1), hands the text to the superclass's own unmarshaller (1 to 2), matches the end tag (2 to
 * 3), and then returns later events to its parent handler. createRawValidator builds validation
 * declarations from a grammar cached once per class.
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
import com.sun.xml.bind.RIElement;

import org.xml.sax.SAXException;

/**
* <p>
* Java content class for ReplyAfter element declaration.
* <p>
* The following schema fragment specifies the expected content contained within this java content object.
* <p>
* <pre>
* &lt;element name="ReplyAfter" type="{http://schemas.xmlsoap.org/ws/2004/08/addressing}ReplyAfterType"/>
* </pre>
* 
*/
public class ReplyAfterImpl
    extends com.ixroza.wsa.impl.ReplyAfterTypeImpl
    implements com.ixroza.wsa.ReplyAfter, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    public static final java.lang.Class version = (com.ixroza.wsa.impl.JAXBVersion.class);
    /**
     * Shared by all instances; null until the first call to createRawValidator fills it.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private static final java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.ixroza.wsa.ReplyAfter.class);
    }

    /**
     * Together with the local name this identifies the element, and it matches the namespace
     * checked in enterElement and leaveElement.
     */
    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "http://schemas.xmlsoap.org/ws/2004/08/addressing";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "ReplyAfter";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new com.ixroza.wsa.impl.ReplyAfterImpl.Unmarshaller(context);
    }

    /**
     * The calls follow the serializer's phases: namespace declarations before endNamespaceDecls,
     * attributes before endAttributes, then the text body before endElement.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "ReplyAfter");
        // super is called because this class overrides serializeURIs and serializeAttributes as
        // empty methods, so calling them on this object would write nothing.
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Empty, so any attributes appear only inside the tag that serializeBody opens and not on an
     * enclosing element.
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
        return (com.ixroza.wsa.ReplyAfter.class);
    }

    public DocumentDeclaration createRawValidator() {
        // The grammar is deserialized only on the first call; later calls just wrap the cached
        // grammar in a new REDocumentDeclaration.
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
            super(context, "----");
        }

        /**
         * Starts the machine at startState instead of the state that the one-argument constructor
         * leaves.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Returns the enclosing ReplyAfterImpl, so the state 1 text case can build the
         * superclass's unmarshaller bound to this same object.
         */
        public java.lang.Object owner() {
            return com.ixroza.wsa.impl.ReplyAfterImpl.this;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  0 :
                    // The == operator compares references, so a match needs the context to supply
                    // the same interned String instances as these literals.
                    if (("ReplyAfter" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                        // Attributes pushed here are popped when the matching end tag arrives in
                        // state 2, which keeps the attribute stack balanced.
                        context.pushAttributes(__atts, true);
                        state = 1;
                        return ;
                    }
                    break;
                case  3 :
                    // After the element has closed, any further event belongs to the parent
                    // handler and is handed back to it.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // An element event that does not fit the current state falls through to the base
            // handler.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            switch (state) {
                case  2 :
                    if (("ReplyAfter" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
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

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            switch (state) {
                case  3 :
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
                case  3 :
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
                // Text in state 0 or 2 matches no case and is ignored.
                switch (state) {
                    case  1 :
                        // The superclass's Unmarshaller, created on owner(), parses the text into
                        // the inherited _Value of this very object and resumes here at state 2.
                        // For example, the text " 30000 " sets the value to 30000, and the handler
                        // then waits for the end tag.
                        spawnHandlerFromText((((com.ixroza.wsa.impl.ReplyAfterTypeImpl) owner()).new Unmarshaller(context)), 2, value);
                        return ;
                    case  3 :
                        revertToParentFromText(value);
                        return ;
                }
            } catch (java.lang.RuntimeException e) {
                // A RuntimeException raised while the text is handled is reported as unexpected
                // text instead of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
