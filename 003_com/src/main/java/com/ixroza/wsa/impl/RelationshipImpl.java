/*
 * Maps an XML element that has text content and an optional QName attribute, RelationshipType, to
 * a Java object, and writes it back to XML. The outer class holds the two values. When writing,
 * serializeURIs declares the attribute's namespace, serializeAttributes prints the attribute as a
 * prefixed name, and serializeBody prints the text. When reading, the inner Unmarshaller is a
 * state machine driven by SAX-style events: it takes the attribute first, then the element text,
 * then hands control back to its parent handler. createRawValidator builds a validator from one
 * static schema grammar shared by all instances.
 */
package com.ixroza.wsa.impl;

import com.ixroza.wsa.Relationship;

import javax.xml.namespace.QName;

public class RelationshipImpl implements Relationship, com.sun.xml.bind.JAXBObject, com.ixroza.fw.model.impl.runtime.UnmarshallableObject, com.ixroza.fw.model.impl.runtime.XMLSerializable, com.ixroza.fw.model.impl.runtime.ValidatableObject
{

	/**
	 * Element text; when read from XML it is stored whitespace-collapsed by eatText2.
	 */
	protected String _Value;
	/**
	 * Optional attribute value; null means the attribute is neither declared nor written on
	 * output.
	 */
	protected QName _RelationshipType;

	public final static java.lang.Class version = (com.ixroza.wsa.impl.JAXBVersion.class);

	public java.lang.String getValue()
	{
		return _Value;
	}

	public void setValue(java.lang.String value)
	{
		_Value = value;
	}

	public QName getRelationshipType()
	{
		return _RelationshipType;
	}

	public void setRelationshipType(QName value)
	{
		_RelationshipType = value;
	}

	public com.ixroza.fw.model.impl.runtime.UnmarshallingEventHandler createUnmarshaller(com.ixroza.fw.model.impl.runtime.UnmarshallingContext context)
	{
		return new com.ixroza.wsa.impl.RelationshipImpl.Unmarshaller(context);
	}

	public void serializeBody(com.ixroza.fw.model.impl.runtime.XMLSerializer context)
	throws org.xml.sax.SAXException
	{
		try {
			// The text is written unconditionally; conversion failures are passed to
			// handlePrintConversionException instead of escaping this method.
			context.text(_Value, "Value");
		} catch (java.lang.Exception e) {
			com.ixroza.fw.model.impl.runtime.Util.handlePrintConversionException(this, e, context);
		}
	}

	public void serializeAttributes(com.ixroza.fw.model.impl.runtime.XMLSerializer context)
	throws org.xml.sax.SAXException
	{
		if (_RelationshipType!= null) {
			context.startAttribute("", "RelationshipType");
			try {
				// printQName looks up the prefix bound to the QName's namespace URI, so that
				// namespace must already be declared, which serializeURIs does.
				context.text(javax.xml.bind.DatatypeConverter.printQName(_RelationshipType, context.getNamespaceContext()), "RelationshipType");
			} catch (java.lang.Exception e) {
				com.ixroza.fw.model.impl.runtime.Util.handlePrintConversionException(this, e, context);
			}
			context.endAttribute();
		}
	}

	public void serializeURIs(com.ixroza.fw.model.impl.runtime.XMLSerializer context)
	throws org.xml.sax.SAXException
	{
		if (_RelationshipType!= null) {
			try {
				// Offers the QName's own prefix for its namespace so the later printQName call can
				// resolve it.
				context.getNamespaceContext().declareNamespace(_RelationshipType.getNamespaceURI(), _RelationshipType.getPrefix(), false);
			} catch (java.lang.Exception e) {
				com.ixroza.fw.model.impl.runtime.Util.handlePrintConversionException(this, e, context);
			}
		}
	}

	public java.lang.Class getPrimaryInterface() {
		return (com.ixroza.wsa.Relationship.class);
	}

	/**
	 * States: 0 start, 1 inside the RelationshipType attribute, 2 attribute text read, 3 awaiting
	 * element text, 4 finished. Events this class does not handle in a state go to the superclass.
	 */
	public class Unmarshaller
	extends com.ixroza.fw.model.impl.runtime.AbstractUnmarshallingEventHandlerImpl
	{

		public Unmarshaller(com.ixroza.fw.model.impl.runtime.UnmarshallingContext context) {
			super(context, "-----");
		}

		/**
		 * Lets a caller start the machine in a given state instead of 0.
		 */
		protected Unmarshaller(com.ixroza.fw.model.impl.runtime.UnmarshallingContext context, int startState) {
			this(context);
			state = startState;
		}

		public java.lang.Object owner() {
			return RelationshipImpl.this;
		}

		public void enterElement(String ___uri, String ___local, String ___qname, org.xml.sax.Attributes __atts)
		throws org.xml.sax.SAXException
		{
			// Cases that end in continue change state and re-dispatch the same event. For example,
			// with no attribute, state 0 moves to 3 and the event falls to the superclass.
			while (true) {
				switch (state) {
					case  0 :
						{
							// consume the optional RelationshipType attribute before anything else
							int attIdx = context.getAttribute("", "RelationshipType");
							if (attIdx>= 0) {
								java.lang.String v = context.eatAttribute(attIdx);
								eatText1(v);
								state = 3;
								continue;
							}
							// no applicable transition.
							// switch to new state and continue.
							state = 3;
							continue;
						}
					// Content has been read, so this event belongs to the parent handler.
					case  4 :
						revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
						return ;
					default:
						super.enterElement(___uri, ___local, ___qname, __atts);
						return ;
				}
			}
		}

		private void eatText1(java.lang.String value)
		throws org.xml.sax.SAXException
		{
			try {
				// parseQName resolves the prefix through the unmarshalling context, so the prefix
				// must be in scope on the element.
				_RelationshipType = javax.xml.bind.DatatypeConverter.parseQName(com.sun.xml.bind.WhiteSpaceProcessor.collapse(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value)), context);
			} catch (java.lang.Exception e) {
				handleParseConversionException(e);
			}
		}

		public void leaveElement(String ___uri, String ___local, String ___qname)
		throws org.xml.sax.SAXException
		{
			while (true) {
				switch (state) {
					case  0 :
						{
							int attIdx = context.getAttribute("", "RelationshipType");
							if (attIdx>= 0) {
								java.lang.String v = context.eatAttribute(attIdx);
								eatText1(v);
								state = 3;
								continue;
							}
							// no applicable transition.
							// switch to new state and continue.
							state = 3;
							continue;
						}
					case  4 :
						revertToParentFromLeaveElement(___uri, ___local, ___qname);
						return ;
					default:
						super.leaveElement(___uri, ___local, ___qname);
						return ;
				}
			}
		}

		public void enterAttribute(String ___uri, String ___local, String ___qname)
		throws org.xml.sax.SAXException
		{
			while (true) {
				switch (state) {
					case  0 :
						// A matching attribute moves to state 1 so that handleText stores its
						// value. Any other attribute means RelationshipType is absent, so the
						// event is retried in state 3.
						if(("RelationshipType" == ___local)&&(("" == ___uri))) {
							state = 1;
							return ;
						}
						state = 3;
						continue;
					case  4 :
						revertToParentFromEnterAttribute(___uri, ___local, ___qname);
						return ;
					default:
						super.enterAttribute(___uri, ___local, ___qname);
						return ;
				}
			}
		}

		public void leaveAttribute(String ___uri, String ___local, String ___qname)
		throws org.xml.sax.SAXException
		{
			while (true) {
				switch (state) {
					case  0 :
						{
							int attIdx = context.getAttribute("", "RelationshipType");
							if (attIdx>= 0) {
								java.lang.String v = context.eatAttribute(attIdx);
								eatText1(v);
								state = 3;
								continue;
							}
							// no applicable transition.
							// switch to new state and continue.
							state = 3;
							continue;
						}
					// Closing the RelationshipType attribute returns to state 3 to await element
					// text; any other attribute falls through to the superclass.
					case  2 :
						if(("RelationshipType" == ___local)&&(("" == ___uri))) {
							state = 3;
							return ;
						}
						break;
					case  4 :
						revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
						return ;
					default:
						break;
				}
				// Reached on a break, from a non-matching state 2 or from the default case.
				super.leaveAttribute(___uri, ___local, ___qname);
				return ;
			}
		}

		public void handleText(java.lang.String value)
		throws org.xml.sax.SAXException
		{
			try {
				while (true) {
					switch (state) {
						case  0 :
							{
								int attIdx = context.getAttribute("", "RelationshipType");
								if (attIdx>= 0) {
									java.lang.String v = context.eatAttribute(attIdx);
									eatText1(v);
									state = 3;
									continue;
								}
								// no applicable transition.
								// switch to new state and continue.
								state = 3;
								continue;
							}
						// Attribute text arrives here after enterAttribute has set state 1.
						case  1 :
							// text of the RelationshipType attribute
							eatText1(value);
							state = 2;
							return ;
						// Only one text event is taken as content; state 4 then routes later text
						// to the parent.
						case  3 :
							// element content
							eatText2(value);
							state = 4;
							return ;
						case  4 :
							revertToParentFromText(value);
							return ;
						// Text in state 2 is ignored here.
						default:
							return ;
					}
				}
			} catch (java.lang.RuntimeException e) {
				handleUnexpectedTextException(value, e);
			}
		}

		private void eatText2(java.lang.String value)
		throws org.xml.sax.SAXException
		{
			try {
				// collapse trims the ends and shrinks inner whitespace runs to one space, so "  a
				// \n b " becomes "a b".
				_Value = com.sun.xml.bind.WhiteSpaceProcessor.collapse(value);
			} catch (java.lang.Exception e) {
				handleParseConversionException(e);
			}
		}

	}

	/**
	 * Static counterpart of getPrimaryInterface, returning the same interface class.
	 */
	private static java.lang.Class PRIMARY_INTERFACE_CLASS() {
		return (com.ixroza.wsa.Relationship.class);
	}

	public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
		// The grammar is deserialized only on the first call; every later validator, from any
		// instance, reuses it.
		if (schemaFragment == null) {
			schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
		}
		return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
	}

	private static com.sun.msv.grammar.Grammar schemaFragment;
}
