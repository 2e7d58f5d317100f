/*
 * Represents the Action element of the addressing namespace as a URI-valued element, and reuses
 * AttributedURIImpl for the value and its attributes. serializeBody wraps the superclass's
 * namespace declarations, attributes and body in this element's own start and end tags. On input,
 * the inner Unmarshaller matches the start tag and hands the text to the superclass's handler,
 * which is bound to this same object. It then matches the end tag and returns control to its
 * parent.
 */
package com.ixroza.wsa.impl;

import com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixroza.fw.model.impl.runtime.UnmarshallableObject;
import com.ixroza.fw.model.impl.runtime.UnmarshallingContext;
import com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler;
import com.ixroza.fw.model.impl.runtime.ValidatableObject;
import com.ixroza.fw.model.impl.runtime.XMLSerializable;
import com.ixroza.fw.model.impl.runtime.XMLSerializer;
import com.ixroza.wsa.Action;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.RIElement;
import com.sun.xml.bind.validator.SchemaDeserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActionImpl
    extends AttributedURIImpl
    implements Action, RIElement, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return Action.class;
    }

    /**
     * Together with ____jaxb_ri____getLocalName, this gives the same namespace and local name that
     * serializeBody writes and the Unmarshaller matches.
     */
    public String ____jaxb_ri____getNamespaceURI() {
        return "http://schemas.xmlsoap.org/ws/2004/08/addressing";
    }

    public String ____jaxb_ri____getLocalName() {
        return "Action";
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ActionImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // The steps follow the start-tag layout: namespace declarations end with
        // endNamespaceDecls, then attributes end with endAttributes, and only then does the body
        // text follow.
        context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "Action");
        super.serializeURIs(context);
        context.endNamespaceDecls();
        super.serializeAttributes(context);
        context.endAttributes();
        super.serializeBody(context);
        context.endElement();
    }

    /**
     * Left empty because serializeBody already calls the superclass versions inside this element's
     * own start tag, so this adds nothing to an enclosing element's tag.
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
        return Action.class;
    }

    /**
     * Builds the grammar on the first call and caches it in the static schemaFragment, which all
     * instances share; each call wraps that grammar in a new REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * The state field tracks position: 0 is before the start tag, 1 is inside it awaiting text, 2
     * is after the value is read, and 3 is after the end tag, where every event goes back to the
     * parent.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Starts in a later state, e.g. startState 1 skips matching the start tag and expects text
         * next.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            return ActionImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  0 :
                    // Names are compared by reference, so a match needs interned strings from the
                    // parser; the pushed attributes stay on the context until the end tag pops
                    // them.
                    if (("Action" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 1;
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch (state) {
                case  2 :
                    // Popping here balances the push made for the start tag.
                    if (("Action" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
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
            switch (state) {
                case  3 :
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
                case  3 :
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
                    case  3 :
                        revertToParentFromText($value);
                        return ;
                    case  1 :
                        // The cast selects AttributedURIImpl's inner Unmarshaller rather than this
                        // one, so the text is parsed as a URI into this same object; when that
                        // child finishes, this handler resumes in state 2 to await the end tag.
                        spawnHandlerFromText((((AttributedURIImpl) ActionImpl.this).new Unmarshaller(context)), 2, $value);
                        return ;
                }
            } catch (RuntimeException e) {
                // A runtime failure during text handling, including one from the child handler, is
                // reported together with the offending text.
                handleUnexpectedTextException($value, e);
            }
        }

    }

    public final static Class version = JAXBVersion.class;
    private static Grammar schemaFragment;

}
