/*
 * Holds the open content of a reference-parameters type as a list of arbitrary child objects and
 * maps it to and from XML. The list is created lazily by _getAny, so getAny never returns null,
 * and items added through it are the ones later serialized. Serialization treats a null list as
 * empty and does not create one. The inner Unmarshaller adds the non-null result of each child
 * element start to the list. A closing tag, attribute or text first moves state 0 to 1 and then
 * returns control to the parent handler. createRawValidator shares one lazily built grammar across
 * instances.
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

public class ReferenceParametersTypeImpl implements com.ixroza.wsa.ReferenceParametersType, com.sun.xml.bind.JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    public final static java.lang.Class version = JAXBVersion.class;
    /**
     * Stays null until first accessed through _getAny; the serialize methods check for null so
     * that writing an object with no content allocates nothing.
     */
    protected com.sun.xml.bind.util.ListImpl _Any;

    private static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return com.ixroza.wsa.ReferenceParametersType.class;
    }

    protected com.sun.xml.bind.util.ListImpl _getAny() {
        if (_Any == null) {
            _Any = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
        }
        return _Any;
    }

    public java.util.List getAny() {
        return this._getAny();
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ReferenceParametersTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        int idx_0 = 0;
        // The size is read once before the loop, so the loop runs exactly that many times. Each
        // item is cast to JAXBObject, so an item of another type added through getAny fails here
        // with ClassCastException. Items are written in list order under the property name "Any".
        int len_0 = ((_Any == null)? 0 :_Any.size());
        while (idx_0 != len_0) {
            context.childAsBody(((com.sun.xml.bind.JAXBObject) _Any.get(idx_0++)), "Any");
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        // Items contribute no attributes at this level; the loop only steps over the list.
        // serializeURIs below does the same for namespace declarations.
        int idx_0 = 0;
        int len_0 = ((_Any == null)? 0 :_Any.size());
        while (idx_0 != len_0) {
            idx_0 += 1;
        }
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx_0 = 0;
        int len_0 = ((_Any == null)? 0 :_Any.size());
        while (idx_0 != len_0) {
            idx_0 += 1;
        }
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ixroza.wsa.ReferenceParametersType.class);
    }

    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "");
        }

        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            this.state = startState;
        }

        public java.lang.Object owner() {
            return (ReferenceParametersTypeImpl.this);
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            // States 0 and 1 lead to the same wildcard action. Both pass 1, the state in which
            // another child element or the enclosing end tag is handled.
            switch (this.state) {
                case  1 :
                    action0 = 0;
                    break;
                case  0 :
                    action0 = 1;
                    break;
            }
            switch (action0) {
                case  0 :
                    {
                        java.lang.Object o_0 = spawnWildcard(1, ___uri, ___local, ___qname, __atts);
                        // A null result is not stored, so the list holds only non-null children.
                        // For example, three child elements where one yields null leave a list of
                        // size 2.
                        if (o_0 != null) {
                            _getAny().add(o_0);
                        }
                        break;
                    }
                case  1 :
                    {
                        java.lang.Object o_0 = spawnWildcard(1, ___uri, ___local, ___qname, __atts);
                        if (o_0 != null) {
                            _getAny().add(o_0);
                        }
                        break;
                    }
                default:
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    break;
            }
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            // The loop runs the switch at most twice. In state 0 it rewrites the state to 1 and
            // retries, so an element with no children ends the same way as one that has children.
            // States other than 0 and 1 fall through to the base handler.
            do {
                switch (this.state) {
                    case  1 :
                        action0 = 0;
                        break;
                    case  0 :
                        this.state = 1;
                        continue;
                }
                break;
            } while (true) ;
            if (action0 == 0) {
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return ;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            // Attributes are not part of this content model. Both states end by handing the
            // attribute back to the parent after normalising 0 to 1.
            do {
                switch (this.state) {
                    case  0 :
                        this.state = 1;
                        continue;
                    case  1 :
                        action0 = 0;
                        break;
                }
                break;
            } while (true) ;
            if (action0 == 0) {
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return ;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int action0 = -1;
            do {
                switch (this.state) {
                    case  1 :
                        action0 = 0;
                        break;
                    case  0 :
                        this.state = 1;
                        continue;
                }
                break;
            } while (true) ;
            if (action0 == 0) {
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return ;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                int action0 = -1;
                // Text is never stored by this type: in states 0 and 1 it returns control to the
                // parent with the text. In any other state it is silently ignored.
                do {
                    switch (this.state) {
                        case  0 :
                            this.state = 1;
                            continue;
                        case  1 :
                            action0 = 0;
                            break;
                    }
                    break;
                } while (true) ;
                if (action0 == 0) {
                    revertToParentFromText(value);
                    return ;
                }
            } catch (java.lang.RuntimeException e) {
                // A runtime failure while handling text is reported through
                // handleUnexpectedTextException.
                handleUnexpectedTextException(value, e);
            }
        }

    }

    private static com.sun.msv.grammar.Grammar schemaFragment;

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The static grammar is built on the first call and reused by all later validators.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
