/*
 * Holds a WS-Addressing endpoint reference and converts it to and from XML. The enclosing class
 * keeps the parsed children in fields: an address, optional reference properties and parameters, a
 * port type, a service name, and a list of extra elements. The nested Unmarshaller is a
 * numbered-state machine. It consumes SAX-style element, attribute and text events and fills those
 * fields in a fixed order. serializeBody writes the fields back in that same order.
 * createRawValidator supplies a schema-based validator whose grammar is shared by every instance.
 */
package com.ixroza.wsa.impl;

import com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.ixroza.fw.model.impl.runtime.UnmarshallableObject;
import com.ixroza.fw.model.impl.runtime.UnmarshallingContext;
import com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler;
import com.ixroza.fw.model.impl.runtime.ValidatableObject;
import com.ixroza.fw.model.impl.runtime.XMLSerializable;
import com.ixroza.fw.model.impl.runtime.XMLSerializer;
import com.ixroza.wsa.AttributedQName;
import com.ixroza.wsa.AttributedURI;
import com.ixroza.wsa.EndpointReferenceType;
import com.ixroza.wsa.ReferenceParametersType;
import com.ixroza.wsa.ReferencePropertiesType;
import com.ixroza.wsa.ServiceNameType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The getters and setters only read and write the fields directly; no value is checked when it is
 * set. During parsing, the fields are filled by the inner Unmarshaller rather than through the
 * setters.
 */
public class EndpointReferenceTypeImpl implements EndpointReferenceType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Extra elements that follow ServiceName. The field stays null until _getAny runs, and the
     * serializer methods treat null as an empty list.
     */
    protected ListImpl _Any;
    protected AttributedQName _PortType;
    /**
     * Unlike the other children, Address is written by serializeBody even when unset, so an
     * instance is expected to carry one before it is serialized.
     */
    protected AttributedURI _Address;
    protected ReferenceParametersType _ReferenceParameters;
    protected ServiceNameType _ServiceName;
    protected ReferencePropertiesType _ReferenceProperties;
    public static final Class version = JAXBVersion.class;
    /**
     * This grammar is shared by all instances and is built on the first call to
     * createRawValidator; until then it is null.
     */
    private static Grammar schemaFragment;

    /**
     * Gives the same class as getPrimaryInterface but can be called without an instance.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return EndpointReferenceType.class;
    }

    /**
     * Creates the backing list on first use so that an endpoint with no extra elements never
     * allocates one. Every add made during parsing goes through this method.
     */
    protected ListImpl _getAny() {
        if (_Any == null) {
            _Any = new ListImpl(new ArrayList());
        }
        return _Any;
    }

    /**
     * The list returned is the object held in _Any, so changes made by the caller are exactly what
     * serializeBody later writes.
     */
    public List getAny() {
        return this._getAny();
    }

    public AttributedQName getPortType() {
        return _PortType;
    }

    public void setPortType(AttributedQName value) {
        _PortType = value;
    }

    public AttributedURI getAddress() {
        return _Address;
    }

    public void setAddress(AttributedURI value) {
        _Address = value;
    }

    public ReferenceParametersType getReferenceParameters() {
        return _ReferenceParameters;
    }

    public void setReferenceParameters(ReferenceParametersType value) {
        _ReferenceParameters = value;
    }

    public ServiceNameType getServiceName() {
        return _ServiceName;
    }

    public void setServiceName(ServiceNameType value) {
        _ServiceName = value;
    }

    public ReferencePropertiesType getReferenceProperties() {
        return _ReferenceProperties;
    }

    public void setReferenceProperties(ReferencePropertiesType value) {
        _ReferenceProperties = value;
    }

    /**
     * Each call returns a new handler bound to this instance. It starts at state 0, where only an
     * Address start tag is accepted.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new EndpointReferenceTypeImpl.Unmarshaller(context);
    }

    @Override
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // len is read from the field without calling _getAny, so serializing does not create an
        // empty list. For example, two extra elements give len 2, and the final loop writes items
        // 0 and 1.
        int idx = 0;
        int len = (_Any == null)?0 :_Any.size();
        // Each child element is written in the same sequence: open the tag, let the child add
        // namespace declarations, close the declaration phase, add the child's attributes, close
        // the attribute phase, then write the body and the end tag. Declarations and attributes
        // belong to the start tag, so they must come before the body.
        context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "Address");
        context.childAsURIs(((JAXBObject) _Address), "Address");
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Address), "Address");
        context.endAttributes();
        context.childAsBody(((JAXBObject) _Address), "Address");
        context.endElement();
        // Optional children are written only when non-null, in the order ReferenceProperties,
        // ReferenceParameters, PortType, ServiceName. The Unmarshaller accepts them in this same
        // order, so output read back in fills the same fields.
        if (_ReferenceProperties!= null) {
            context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "ReferenceProperties");
            context.childAsURIs(((JAXBObject) _ReferenceProperties), "ReferenceProperties");
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _ReferenceProperties), "ReferenceProperties");
            context.endAttributes();
            context.childAsBody(((JAXBObject) _ReferenceProperties), "ReferenceProperties");
            context.endElement();
        }
        if (_ReferenceParameters!= null) {
            context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "ReferenceParameters");
            context.childAsURIs(((JAXBObject) _ReferenceParameters), "ReferenceParameters");
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _ReferenceParameters), "ReferenceParameters");
            context.endAttributes();
            context.childAsBody(((JAXBObject) _ReferenceParameters), "ReferenceParameters");
            context.endElement();
        }
        if (_PortType!= null) {
            context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "PortType");
            context.childAsURIs(((JAXBObject) _PortType), "PortType");
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _PortType), "PortType");
            context.endAttributes();
            context.childAsBody(((JAXBObject) _PortType), "PortType");
            context.endElement();
        }
        if (_ServiceName!= null) {
            context.startElement("http://schemas.xmlsoap.org/ws/2004/08/addressing", "ServiceName");
            context.childAsURIs(((JAXBObject) _ServiceName), "ServiceName");
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _ServiceName), "ServiceName");
            context.endAttributes();
            context.childAsBody(((JAXBObject) _ServiceName), "ServiceName");
            context.endElement();
        }
        // Extra items get no wrapping element or attribute phase here; each writes only its body.
        // The cast requires every list entry to be a JAXBObject.
        while (idx!= len) {
            context.childAsBody(((JAXBObject)(_Any.get(idx++))), "Any");
        }
    }

    @Override
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        // Adds no attributes of its own to the enclosing element; len is computed, but no work is
        // done per item.
        int len = (_Any == null)?0 :_Any.size();
        for (int idx = 0; (idx!= len); ++idx) {
        }
    }

    @Override
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        // Likewise declares no namespaces for the enclosing element; only the size of the Any list
        // is read.
        int len = (_Any == null)?0 :_Any.size();
        for (int idx = 0; (idx!= len); ++idx) {
        }
    }

    public Class getPrimaryInterface() {
        return (EndpointReferenceType.class);
    }

    /**
     * The grammar is deserialized at most once while the static field is non-null, but each call
     * still returns a new REDocumentDeclaration wrapping it.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * States group by child: 0 expects Address, 1–2 are inside Address, 3–5 handle
     * ReferenceProperties, 6–8 ReferenceParameters, 9–11 PortType, 12–14 ServiceName, and 15–16
     * handle extra elements and the exit. As an inner class, it stores parsed children straight
     * into the enclosing instance's fields.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-----------------");
        }

        /**
         * Lets parsing begin partway through the sequence. The state is assigned after the main
         * constructor runs, so it replaces that constructor's starting state.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Reports the enclosing instance, which is the object whose fields these events fill.
         */
        public Object owner() {
            return EndpointReferenceTypeImpl.this;
        }

        /**
         * Each event is dispatched on the current state. A branch ending in continue moves to a
         * later state and re-dispatches the same event, which is how absent optional children are
         * skipped. For example, after Address (state 3) a PortType start tag goes 3 → 6 → 9,
         * matches there, pushes its attributes and sets state 10. Events that match no case reach
         * the base-class handler.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            Object __child;
            do {
                switch (state) {
                    // A start tag seen here begins the extra elements. Only elements outside both
                    // the empty namespace and the addressing namespace count as wildcard content;
                    // any other tag moves on to state 16.
                    case  15 :
                        // These comparisons use == on strings, so they match only when the event
                        // supplies the very same String instances as these literals, as interned
                        // names do.
                        if (("" != ___uri)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" != ___uri)) {
                            // spawnWildcard may return null. In that case nothing is added to Any,
                            // but the event is still treated as handled.
                            __child = spawnWildcard(16, ___uri, ___local, ___qname, __atts);
                            if (__child!= null) {
                                _getAny().add(__child);
                            }
                            return ;
                        }
                        state = 16;
                        continue;
                    // ReferenceParameters is optional. When another tag arrives, the machine skips
                    // to state 9 and tries PortType with the same event.
                    case  6 :
                        // ReferenceProperties and ReferenceParameters push their attributes with
                        // false, whereas Address, PortType and ServiceName push theirs with true.
                        if (("ReferenceParameters" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 7;
                            return ;
                        }
                        state = 9;
                        continue;
                    case  3 :
                        if (("ReferenceProperties" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 4;
                            return ;
                        }
                        state = 6;
                        continue;
                    // Applies the same wildcard rule as state 15. A tag in the empty or addressing
                    // namespace instead hands control back to the parent handler, which ends this
                    // endpoint reference.
                    case  16 :
                        if (("" == ___uri)||("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        __child = spawnWildcard(16, ___uri, ___local, ___qname, __atts);
                        if (__child!= null) {
                            _getAny().add(__child);
                            return ;
                        }
                        return ;
                    // Inside ServiceName: if a PortName attribute is still pending, it is consumed
                    // and the start tag is re-sent to the handler the context then reports as
                    // current, rather than being handled here.
                    case  13 :
                        attIdx = context.getAttribute("", "PortName");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    case  9 :
                        if (("PortType" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 10;
                            return ;
                        }
                        state = 12;
                        continue;
                    case  7 :
                        // Any event inside ReferenceParameters starts a child handler for its
                        // content. The return value is stored in the field, and control comes back
                        // at state 8, where the closing tag is expected.
                        _ReferenceParameters = ((ReferenceParametersTypeImpl) spawnChildFromEnterElement((ReferenceParametersTypeImpl.class), 8, ___uri, ___local, ___qname, __atts));
                        return ;
                    // Address is required: in this state any other start tag falls through to the
                    // base-class handler.
                    case  0 :
                        if (("Address" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 1;
                            return ;
                        }
                        break;
                    case  4 :
                        _ReferenceProperties = ((ReferencePropertiesTypeImpl) spawnChildFromEnterElement((ReferencePropertiesTypeImpl.class), 5, ___uri, ___local, ___qname, __atts));
                        return ;
                    case  12 :
                        if (("ServiceName" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 13;
                            return ;
                        }
                        state = 15;
                        continue;
                }
                break;
            }
            while (true);
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * End tags in states 2, 5, 8, 11 and 14 close the child opened earlier. They pop the
         * attributes pushed at its start and move to the next optional child. States 3, 6, 9, 12
         * and 15 skip forward as in enterElement, so the parent's end tag right after Address runs
         * 3 → 6 → 9 → 12 → 15 → 16 and then returns control to the parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            do {
                switch (state) {
                    case  15 :
                        state = 16;
                        continue;
                    case  9 :
                        state = 12;
                        continue;
                    case  8 :
                        if (("ReferenceParameters" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    case  6 :
                        state = 9;
                        continue;
                    case  3 :
                        state = 6;
                        continue;
                    case  2 :
                        if (("Address" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.popAttributes();
                            state = 3;
                            return ;
                        }
                        break;
                    case  16 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    // Same pending-PortName handling as in enterElement: the attribute is consumed
                    // and the end tag is passed on to the current handler.
                    case  13 :
                        attIdx = context.getAttribute("", "PortName");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  11 :
                        if (("PortType" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    // An end tag here means ReferenceParameters was empty. A child is still
                    // spawned for it, with control returning at state 8.
                    case  7 :
                        _ReferenceParameters = ((ReferenceParametersTypeImpl) spawnChildFromLeaveElement((ReferenceParametersTypeImpl.class), 8, ___uri, ___local, ___qname));
                        return ;
                    case  5 :
                        if (("ReferenceProperties" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return ;
                        }
                        break;
                    case  12 :
                        state = 15;
                        continue;
                    case  4 :
                        _ReferenceProperties = ((ReferencePropertiesTypeImpl) spawnChildFromLeaveElement((ReferencePropertiesTypeImpl.class), 5, ___uri, ___local, ___qname));
                        return ;
                    case  14 :
                        if (("ServiceName" == ___local)&&("http://schemas.xmlsoap.org/ws/2004/08/addressing" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return ;
                        }
                        break;
                    // Address needs its text content before it can close, so an end tag at state 1
                    // goes to the base-class handler.
                    case  1 :
                        break;
                }
                break;
            }
            while (true);
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Attributes are never stored on this element directly. Inside ServiceName, only a
         * PortName attribute with no namespace starts the ServiceName child, which returns at
         * state 14. Inside ReferenceProperties or ReferenceParameters, any attribute starts that
         * child handler.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                    case  15 :
                        state = 16;
                        continue;
                    case  9 :
                        state = 12;
                        continue;
                    case  8 :
                        break;
                    case  6 :
                        state = 9;
                        continue;
                    case  3 :
                        state = 6;
                        continue;
                    case  2 :
                        break;
                    case  16 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  13 :
                        // The namespace must be empty here, because PortName is matched as an
                        // unqualified attribute.
                        if (("PortName" == ___local)&&("" == ___uri)) {
                            _ServiceName = ((ServiceNameTypeImpl) spawnChildFromEnterAttribute((ServiceNameTypeImpl.class), 14, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    case  11 :
                        break;
                    case  7 :
                        _ReferenceParameters = ((ReferenceParametersTypeImpl) spawnChildFromEnterAttribute((ReferenceParametersTypeImpl.class), 8, ___uri, ___local, ___qname));
                        return ;
                    case  5 :
                        break;
                    case  12 :
                        state = 15;
                        continue;
                    case  4 :
                        _ReferenceProperties = ((ReferencePropertiesTypeImpl) spawnChildFromEnterAttribute((ReferencePropertiesTypeImpl.class), 5, ___uri, ___local, ___qname));
                        return ;
                    case  14 :
                        break;
                    case  1 :
                        break;
                }
                break;
            }
            while (true);
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * Mirrors enterAttribute. State 13 again consumes a pending PortName and forwards the
         * event, and states 4 and 7 start their child handlers.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            do {
                switch (state) {
                    case  15 :
                        state = 16;
                        continue;
                    case  9 :
                        state = 12;
                        continue;
                    case  8 :
                        break;
                    case  6 :
                        state = 9;
                        continue;
                    case  3 :
                        state = 6;
                        continue;
                    case  2 :
                        break;
                    case  16 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  13 :
                        attIdx = context.getAttribute("", "PortName");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  11 :
                        break;
                    case  7 :
                        _ReferenceParameters = ((ReferenceParametersTypeImpl) spawnChildFromLeaveAttribute((ReferenceParametersTypeImpl.class), 8, ___uri, ___local, ___qname));
                        return ;
                    case  5 :
                        break;
                    case  12 :
                        state = 15;
                        continue;
                    case  4 :
                        _ReferenceProperties = ((ReferencePropertiesTypeImpl) spawnChildFromLeaveAttribute((ReferencePropertiesTypeImpl.class), 5, ___uri, ___local, ___qname));
                        return ;
                    case  14 :
                        break;
                    case  1 :
                        break;
                }
                break;
            }
            while (true);
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text is what starts the simple-content children. Address goes from state 1 to a child
         * that returns at 2, PortType from 10 to 11, and ServiceName from 13 to 14. Text in the
         * skip states walks forward the same way as the other events, so text after all children
         * reaches state 16 and returns to the parent.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                do {
                    switch (state) {
                        case  15 :
                            state = 16;
                            continue;
                        case  9 :
                            state = 12;
                            continue;
                        case  8 :
                            break;
                        case  6 :
                            state = 9;
                            continue;
                        case  3 :
                            state = 6;
                            continue;
                        case  2 :
                            break;
                        case  16 :
                            revertToParentFromText(value);
                            return ;
                        case  13 :
                            // A pending PortName attribute takes priority over the text, which is
                            // then forwarded to the current handler. Only without such an
                            // attribute is the ServiceName child started from the text itself.
                            int attIdx = context.getAttribute("", "PortName");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            _ServiceName = ((ServiceNameTypeImpl) spawnChildFromText((ServiceNameTypeImpl.class), 14, value));
                            return ;
                        case  10 :
                            _PortType = ((AttributedQNameImpl) spawnChildFromText((AttributedQNameImpl.class), 11, value));
                            return ;
                        case  7 :
                            _ReferenceParameters = ((ReferenceParametersTypeImpl) spawnChildFromText((ReferenceParametersTypeImpl.class), 8, value));
                            return ;
                        case  5 :
                            break;
                        case  12 :
                            state = 15;
                            continue;
                        case  4 :
                            _ReferenceProperties = ((ReferencePropertiesTypeImpl) spawnChildFromText((ReferencePropertiesTypeImpl.class), 5, value));
                            return ;
                        case  14 :
                            break;
                        case  1 :
                            // The child handler receives the text, and whatever it returns becomes
                            // the address; control comes back at state 2 to await the end tag.
                            _Address = ((AttributedURIImpl) spawnChildFromText((AttributedURIImpl.class), 2, value));
                            return ;
                    }
                    break;
                }
                while (true);
            } catch (RuntimeException e) {
                // A RuntimeException from any child spawn or forwarding step is passed, together
                // with the text, to handleUnexpectedTextException instead of propagating
                // unchanged.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
