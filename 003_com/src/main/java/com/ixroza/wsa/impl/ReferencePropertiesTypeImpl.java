/*
 * Reads and writes an open list of wildcard child objects kept in a lazily created list.
 * serializeBody writes each list entry as body content. The inner Unmarshaller, in states 0 and 1,
 * passes each start tag to spawnWildcard and appends any non-null result to that same list. Any
 * other event moves state 0 to state 1 and then hands control back to the parent handler.
 * createRawValidator builds a schema grammar on first use and keeps it in a static field that all
 * instances share.
 */
package com.ixroza.wsa.impl;

import com.ixroza.fw.model.impl.runtime.UnmarshallingContext;
import com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler;
import com.ixroza.fw.model.impl.runtime.XMLSerializer;
import com.ixroza.wsa.ReferencePropertiesType;
import com.sun.xml.bind.JAXBObject;

import org.xml.sax.SAXException;

public class ReferencePropertiesTypeImpl implements ReferencePropertiesType, JAXBObject, com.ixroza.fw.model.impl.runtime.UnmarshallableObject, com.ixroza.fw.model.impl.runtime.XMLSerializable, com.ixroza.fw.model.impl.runtime.ValidatableObject
{

    /**
     * Stays null until _getAny first runs, so an object that never reads or adds content allocates
     * no list; the serialize methods treat null as a size of zero.
     */
    protected com.sun.xml.bind.util.ListImpl _Any;
    public final static java.lang.Class version = (JAXBVersion.class);
    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (ReferencePropertiesType.class);
    }

    /**
     * All internal writers go through here, so the first add, from getAny or from the
     * unmarshaller, creates the list and later calls reuse it.
     */
    protected com.sun.xml.bind.util.ListImpl _getAny() {
        if (_Any == null) {
            _Any = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
        }
        return _Any;
    }

    /**
     * Returns the live backing list rather than a snapshot, so entries added by a caller are the
     * ones serializeBody later writes.
     */
    public java.util.List getAny() {
        return _getAny();
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new com.ixroza.wsa.impl.ReferencePropertiesTypeImpl.Unmarshaller(context);
    }

    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = (_Any == null)?0 :_Any.size();
        while (idx!= len) {
            // Every entry is cast to JAXBObject, so a caller who adds any other kind of object to
            // getAny() gets a ClassCastException here at write time, not when adding.
            context.childAsBody(((JAXBObject) _Any.get(idx++)), "Any");
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = (_Any == null)?0 :_Any.size();
        while (idx!= len) {
            idx += 1;
        }
    }

    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int len = (_Any == null)?0 :_Any.size();
        while (idx!= len) {
            idx += 1;
        }
    }

    public java.lang.Class getPrimaryInterface() {
        return com.ixroza.wsa.ReferencePropertiesType.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is held in a static field, so after the first call every instance of this
        // class reuses it instead of deserializing again.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        // A new declaration is made on each call, but all of them wrap the one shared grammar.
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * A state machine driven by SAX events. States 0 and 1 accept any number of wildcard children,
     * and unknown states go to the superclass.
     */
    public class Unmarshaller
        extends com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "");
        }

        /**
         * Used to resume part-way through a parse: the normal constructor runs first and the given
         * state then replaces the starting state it set.
         */
        protected Unmarshaller(UnmarshallingContext context, int state) {
            this(context);
            this.state = state;
        }

        /**
         * Ties the handler to the enclosing instance, so children it collects go into that
         * object's list.
         */
        public Object owner() {
            return com.ixroza.wsa.impl.ReferencePropertiesTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, org.xml.sax.Attributes __atts)
            throws SAXException
        {
            switch (state) {
                case  1 :
                    {
                        // Both cases make the same call, so the first child and every later one
                        // are handled alike. A null result is dropped, which leaves the list
                        // unchanged.
                        Object obj = spawnWildcard(1, ___uri, ___local, ___qname, __atts);
                        if (obj!= null) {
                            _getAny().add(obj);
                        }
                    }
                    break;
                case  0 :
                    {
                        Object obj = spawnWildcard(1, ___uri, ___local, ___qname, __atts);
                        if (obj!= null) {
                            _getAny().add(obj);
                        }
                    }
                    break;
                default:
                    super.enterElement(___uri, ___local, ___qname, __atts);
                    break;
            }
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            // The loop lets state 0 fall into the state 1 handling. For an element with no
            // children, leaveElement arrives in state 0, sets state 1, loops, and then returns
            // control to the parent.
            while (true) {
                switch (state) {
                    case  0 :
                        state = 1;
                        continue;
                    case  1 :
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
                    case  0 :
                        state = 1;
                        continue;
                    case  1 :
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
            while (true) {
                switch (state) {
                    case  0 :
                        state = 1;
                        continue;
                    case  1 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                    default:
                        super.leaveAttribute(___uri, ___local, ___qname);
                        return;
                }
            }
        }

        /**
         * Text follows the same 0-to-1-then-return path. In other states it is ignored rather than
         * passed on, and any RuntimeException goes to handleUnexpectedTextException.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                while (true) {
                    switch (state) {
                        case  0 :
                            state = 1;
                            continue;
                        case  1 :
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

    }

}
