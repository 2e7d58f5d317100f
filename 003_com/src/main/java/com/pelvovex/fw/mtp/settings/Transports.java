/*
 * Holds a set of Transport objects keyed by name in a sorted map and converts the set to and from
 * XML. The three constructors that take XML, and loadFromXMLOldSchema, fill the map by reading the
 * child elements of a root node. toXml and its variants write the same map back out under a
 * detypes AccessPointListenerConfiguration container element, and main round-trips through that
 * form. Lookups by name go straight to the map, while lookups and filters by protocol walk every
 * entry in name order. The map is the only shared state, and getTransportsMap hands it out
 * directly, so changes made through it show here.
 */
package com.pelvovex.fw.mtp.settings;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.xml.XmlUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Class to represent a container for a list of transport mechanisms.
 */
public class Transports implements TransportsSerializationConstants {

	/**
	 * Element and attribute names of the older transport/property/value format, read only by
	 * loadFromXMLOldSchema; each is compared with both the node name and the local name, so a
	 * prefixed element does not match.
	 */
	private final static String E_TRANSPORT =
				"transport";

	private static final String E_PROPERTY = "property";
	private static final String E_VALUE = "value";
	
	private final static String A_NAME =
				"name";

	private final static String A_PROTOCOL =
				"protocol";

	/**
	 * Transports keyed by their name. The TreeMap set up by the no-argument constructor keeps the
	 * String keys in natural order, which fixes the order of listNames, of the XML output and of
	 * the first-match search in getTransportByProtocol.
	 */
	private Map transports = null;

	/**
	 * Only stored here. setServiceKey can also push it into each transport already present, but
	 * transports added later do not receive it.
	 */
	private String serviceKey = null;

	/**
	 * Constructor for an empty transports list
	 */
	public Transports() {
		transports = new TreeMap(
		);
	}

	/**
	 * Constructor that de-serializes an XML document
	 * into this object.
	 */
	public Transports(
		Document doc
	) throws GException {
		// Every XML constructor first runs the no-argument one, so the map exists before
		// loadFromXML puts into it.
		this();
		loadFromXML( doc );
	}

	/**
	 * Constructor that de-serializes an XML element
	 * into this object.
	 */
	public Transports(
		Element init
	) throws GException {
		this();
		loadFromXML( init );
	}

	/**
	 * Constructor that de-serializes an XML string
	 * into this object.
	 */
	public Transports(
		String data
	) throws GException {
		this();
		// The string must be a whole XML document; its document element is taken as the container
		// whose children are read.
		Document doc = XmlUtil.parseDocument(
			data
		);
		loadFromXML( doc );
	}

	/**
	 * Set the Service Key property for this object
	 * Optionally set the Service Key property for all
	 * the Transport objects in the collection.
	 */
	public void setServiceKey(
		String serviceKey,
		boolean	setInEachTransportFlag
	) {
		this.serviceKey = serviceKey;
		if ( setInEachTransportFlag &&
				transports != null ) {
			Collection txCol = transports.values();
			Transport tx = null;
			Iterator iter = txCol.iterator();
			while ( iter.hasNext() ) {
				// Updates the Transport objects in place, so any other container holding the same
				// objects, such as one built by getTransportsByProtocol, sees the new key too.
				tx = ( Transport ) iter.next();
				tx.setServiceKey( serviceKey );
			}
		}
	}

	/**
	 * @return the Service Key property for this object
	 */
	public String getServiceKey(
	) {
		return this.serviceKey;
	}

	/**
	 *	Adds a Transport object to the transports list
	 *
	 *	@param	transport Transport object to add to the transports list
	 */
	public void add(
		Transport transport
	) {
		// Keyed by getName, so a transport whose name is already present replaces the old one.
		transports.put(
			transport.getName(),
			transport
		);
	}

	/**
	 *	Removes a Transport object by name from the transports list
	 *
	 *	@param	name Name of the Transport object to remove
	 */
	public void remove(
		String name
	) {
		transports.remove(
			name
		);
	}

	/**
	 *	Set a property inside a Transport object by name
	 *
	 *	@param	transportName Name of the Transport object to modify
	 */
	public void setProperty(
		String transportName,
		String propertyName,
		String propertyValue
	) {
		// Does nothing when no transport has that name.
		Transport transport = getTransportByName(
			transportName
		);

		if ( transport != null ) {
			transport.setString(
				propertyName,
				propertyValue
			);
		}
	}

	/**
	 *	List the names of all the Transport objects
	 *
	 *	@return array of Transport names
	 */
	public String[] listNames(
	) {
		// Names come out in the map's sorted order; for example, transports added as "b" then "a"
		// give {"a", "b"}.
		String[] names = new String[transports.size(
		)];
		int index = 0;
		Iterator it = transports.keySet( ).iterator( );

		while ( it.hasNext( ) ) {
			String name = ( String ) it.next( );
			names[index++] = name;
		}

		return names;
	}

	/**
	 * This method is obsolete and mis-spelled...
	 * See {@link #listProtocols}
	 */
	public String[] listProtocals(
	) {
		// Alias kept under the misspelled name; forwards with no change.
		return listProtocols(
		);
	}

	/**
	 *	List of protocol names of all the Transport objects
	 *
	 *	@return array of protocal names used in the Transport objects
	 *	
	 */

	public String[] listProtocols(
	) {

		// The HashMap removes duplicate protocols: transports a (HTTP), b (HTTP) and c (JMS) yield
		// two entries. The array order follows the HashMap, not the transport names.
		Map protocols = new HashMap(
		);
		int index = 0;
		Iterator it = transports.keySet( ).iterator( );

		while ( it.hasNext( ) ) {
			String name = ( String ) it.next( );
			Transport transport = ( Transport ) transports.get(
				name
			);
			protocols.put(
				transport.getProtocol(
				),
				transport.getProtocol(
				)
			);
		}

		String[] names = new String[protocols.size(
		)];
		it = protocols.keySet(
		).iterator(
		);
		while ( it.hasNext( ) ) {
			String name = ( String ) it.next( );
			names[index++] = name;
		}

		return names;
	}

	/**
	 *	Retrieve a Transport object from the transports list by its name
	 *
	 *	@params name to look for in Transport objects
	 *	
	 *	@return Transport with the given name, else null
	 */
	public Transport getTransportByName(
		String name
	) {
		return ( Transport ) transports.get(
			name
		);
	}

	/**
	 * This method is obsolete and mis-spelled...
	 * See {@link #getTransportByProtocol}
	 */
	public Transport getTransportByProtocal(
		String protocal
	) {
		return getTransportByProtocol(
			protocal
		);
	}

	/**
	 *	Retrieve a Transport object from the transports list by its protocol
	 *
	 *	@params protocol to look for in Transport objects
	 *	
	 *	@return Transport with the given protocol, else null
	 */

	public Transport getTransportByProtocol(
		String protocol
	) {
		Transport transport = null;
		// Walks names in sorted order and stops at the first exact, case-sensitive protocol match,
		// so with "a" and "b" both HTTP, "a" is returned; null if nothing matches.
		Iterator it = transports.keySet( ).iterator( );

		while ( it.hasNext( ) ) {
			String name = ( String ) it.next( );
			Transport curTransport = ( Transport ) transports.get(
				name
			);
			if ( curTransport.getProtocol( ).equals(
					protocol
				) ) {
				transport = curTransport;
				break;
			}
		}

		return transport;
	}

	/*
	 * Return a Transports object with only the transports of the protocol requested
	 */
	public Transports getTransportsByProtocol(
		String protocol
	) {

		// The new container holds the same Transport objects, not copies, and does not take over
		// this object's service key; the match is case-sensitive, as in getTransportByProtocol.
		Transports retTransports = new Transports(
		);
		Iterator it = transports.keySet( ).iterator( );

		while ( it.hasNext( ) ) {
			String name = ( String ) it.next( );
			Transport curTransport = ( Transport ) transports.get(
				name
			);
			if ( curTransport.getProtocol( ).equals(
					protocol
				) ) {
				retTransports.add(
					curTransport
				);
			}
		}

		return retTransports;
	}

	public String toXml(
	) {
		// A GException from building or printing the document is rethrown as a RuntimeException,
		// so toString can throw too.
		String s = null;
		try {
			Document doc = XmlUtil.newDocument(
			);
			doc = toXml(
				doc
			);
			s = XmlUtil.toString(
				doc
			);
		}
		catch ( GException ge ) {
			throw new RuntimeException(
				ge
			);
		}

		return s;
	}

	/**
	 * Adds the container element under parentNode and returns its owner document; toXml() passes a
	 * fresh Document, so there the container becomes the root.
	 */
	public Document toXml(
		Node parentNode
	) throws GException {
		return toXmlElement(
			parentNode
		);
	}

	public Document toXmlType(
		Element parentElem
	) throws GException {

		Iterator itTransports = transports.keySet(
		).iterator(
		);

		// Writes the xmlns:detypes declaration onto the container as a plain attribute, binding
		// the prefix to NS_URI_DETYPES.
		parentElem.setAttribute(ATTR_XMLNS_DETYPES,NS_URI_DETYPES);

		while ( itTransports.hasNext( ) ) {
			String key = ( String ) itTransports.next( );
			Transport transport = ( Transport ) transports.get(
				key
			);

			// Transports are written one after another in name order; the URI passed is the same
			// string as NS_URI_DETYPES.
			addTransportXml(
				parentElem,
				"http://pelvovex.com/uri/products/Types/xsd/1.0",
				transport
			);
		}

		return parentElem.getOwnerDocument(
		);
	}
	
	public Document toXmlElement(
		Node parentNode
	) throws GException {
		// The qualified name carries the detypes prefix, and toXmlType then fills this element
		// with one entry per transport.
		Element transportsElem = TransportsUtil.addElement(parentNode,
				"http://pelvovex.com/uri/products/Types/xsd/1.0",
				"detypes:" + "AccessPointListenerConfiguration");
		toXmlType(transportsElem);
		return transportsElem.getOwnerDocument();
	}

	public Document toXmlDom(
	) throws GException {
		Document doc = XmlUtil.newDocument(
		);
		return toXml(
			doc
		);
	}

	/**
	 * Chooses the element form by the transport's kind, checked as HTTP, then HTTPS, then JMS. A
	 * plain Transport is first converted to the matching subclass, and a transport of none of
	 * these kinds adds nothing to parentElem.
	 */
	private void addTransportXml(
		Element parentElem,
		String nameSpaceUri,
		Transport transport
	) throws GException {

		if ( transport.isHttpTransport( ) ) {

				if ( ! ( transport instanceof HttpTransportObj ) ) {
					transport = transport.getHttpTransportObj( );
				}
				( ( HttpTransportObj ) transport ).toXmlElement( parentElem );
			
		}
		else if ( transport.isHttpsTransport( ) ) {

				if ( ! ( transport instanceof HttpsTransportObj ) ) {
					transport = transport.getHttpsTransportObj( );
				}
				( ( HttpsTransportObj ) transport ).toXmlElement( parentElem );
			
		}
		else if ( transport.isJmsTransport( ) ) {

				if ( ! ( transport instanceof JmsTransportObj ) ) {
					transport = transport.getJmsTransportObj( );
				}
				( ( JmsTransportObj ) transport ).toXmlElement( parentElem );
			
		}
	}

	private void loadFromXML(
		Node parentNode
	) throws GException {

		// Parser for the listener format: a Document stands for its document element, and any
		// other node is used as the container itself.
		if ( parentNode == null ) {
			throw new GException(
				"Received NULL as parent node to parse for Transports information"
			);
		}

		Node transportsNode = null;

		if ( parentNode instanceof Document ) {
			transportsNode = ( ( Document ) parentNode ).getDocumentElement(
			);
		}
		else {
			transportsNode = parentNode;
		}

		if ( transportsNode == null ) {
			throw new GException(
				"Received node does not contain 'Transports' node for parsing"
			);
		}

		NodeList transportNodesList = transportsNode.getChildNodes( );
		if ( transportNodesList != null ) {

			Node transportNode = null;
			Transport transport = null;
			
			for ( int i = 0;
					i < transportNodesList.getLength( );
					i++ ) {
				transportNode = transportNodesList.item( i );
				if ( transportNode != null &&
						transportNode.getNodeType( ) ==
							Node.ELEMENT_NODE )
				{
					// Children are matched by local name, ignoring case, and must be in
					// NS_URI_DETYPES, also compared ignoring case. The JMS publish/subscribe and
					// point-to-point elements produce different JmsTransportObj subclasses.
					if ( transportNode.getLocalName( ).equalsIgnoreCase(
							ELEM_HTTP_Listener
						) &&
							NS_URI_DETYPES.equalsIgnoreCase(
								transportNode.getNamespaceURI( )												
							) ) {
						HttpTransportObj httpTxObj = new HttpTransportObj(
							( Element ) transportNode
						);
						transport = httpTxObj;
					}
					else if ( transportNode.getLocalName( ).equalsIgnoreCase(
							ELEM_HTTPS_Listener
						) &&
							NS_URI_DETYPES.equalsIgnoreCase(
									transportNode.getNamespaceURI( )											
							) ) {
						HttpsTransportObj httpsTxObj = new HttpsTransportObj(
							( Element ) transportNode
						);
						transport = httpsTxObj;
					} 
					else if ( transportNode.getLocalName( ).equalsIgnoreCase(
							ELEM_JMS_PubSub_Listener
						) &&
							NS_URI_DETYPES.equalsIgnoreCase(
									transportNode.getNamespaceURI( )											
							) ) {
						JmsTransportObj jmsTxObj = new JmsPubSubTransportObj(
							( Element ) transportNode
						);
						transport = jmsTxObj;
					} 
					else if ( transportNode.getLocalName( ).equalsIgnoreCase(
							ELEM_JMS_PToP_Listener
						) &&
							NS_URI_DETYPES.equalsIgnoreCase(
									transportNode.getNamespaceURI( )											
							) ) {
						JmsTransportObj jmsTxObj = new JmsPToPTransportObj(
							( Element ) transportNode
						);
						transport = jmsTxObj;
					}

					// Stored under the name the parsed object reports, so a later listener with
					// the same name replaces an earlier one.
					if ( transport != null ) {
						transports.put(
							transport.getName(
							),
							transport
						);
					}
				}
			}
		}
	}


	/**
	* Loads transports from the older transport/property/value
	* XML format and validates them.
	*/
	public void loadFromXMLOldSchema(
		Node parentNode
	) throws GException {

		// Accepts a Document or a container node the same way as loadFromXML, but reads transport
		// elements with name and protocol attributes and then their property/value children. Every
		// failure is raised as a GException.
		if ( parentNode == null ) {
			throw new GException(
				"Received NULL as parent node to parse for Transports information"
			);
		}

		Node transportsNode = null;

		if ( parentNode instanceof Document ) {
			transportsNode = ( ( Document ) parentNode ).getDocumentElement(
			);
		}
		else {
			transportsNode = parentNode;
		}

		if ( transportsNode == null ) {
			throw new GException(
				"Received node does not contain 'Transports' node for parsing"
			);
		}

		NodeList transportNodesList = transportsNode.getChildNodes( );
		if ( transportNodesList != null ) {

			Node transportNode = null;
			String name = null;
			String protocol = null;
			Transport transport = null;
			NodeList transportChildNodes = null;
			NodeList propertyChildNodes = null;
			Node n1 = null;
			Node n2 = null;
			NodeList nl = null;
			String propertyName = null;
			String propertyValue = null;

			for ( int i = 0;
					i < transportNodesList.getLength( );
					i++ ) {
				transportNode = transportNodesList.item( i );
				// Text and other non-element children are skipped. getNodeName and getLocalName
				// must both equal "transport".
				if ( transportNode != null &&
						transportNode.getNodeType( ) ==
							Node.ELEMENT_NODE &&
							transportNode.getNodeName( ).equals(
								E_TRANSPORT
							) &&
							transportNode.getLocalName( ).equals(
								E_TRANSPORT
							) ) {
					name = ( ( Element ) transportNode ).getAttribute(
						A_NAME
					);
					protocol = ( ( Element ) transportNode ).getAttribute(
						A_PROTOCOL
					);

					transport = new Transport(
						name
					);
					transport.setProtocol(
						protocol
					);
					// Put into the map before its properties are read, so a transport element with
					// no children is still kept and is later checked by validateTransports.
					transports.put(
						name,
						transport
					);

					transportChildNodes = transportNode.getChildNodes( );
					if ( transportChildNodes == null ||
							transportChildNodes.getLength( ) == 0 ) {
						continue;
					}

					for ( int j = 0;
							j < transportChildNodes.getLength(
					);
					j++ ) {
						n1 = transportChildNodes.item(
							j
						);
						if ( n1 != null &&
								n1.getNodeName( ).equals(
									E_PROPERTY
								) &&
								n1.getLocalName( ).equals(
									E_PROPERTY
								) ) {
							// A property without a non-blank name stops the whole load with an
							// exception; transports already put into the map stay there.
							propertyName = TransportsUtil.getNameAttributeValue(
								null,
								A_NAME,
								( Element ) n1
							);
							if ( propertyName == null ||
									propertyName.trim( ).equals(
								"" ) ) {
								throw new GException(
									"Error in parsing the Transports XML into java object"
								);
							}

							propertyChildNodes = n1.getChildNodes(
							);

							// A property element with no child nodes at all is an error, while one
							// whose children hold no value elements simply adds nothing.
							if ( propertyChildNodes == null ||
									propertyChildNodes.getLength( ) == 0 ) {
								throw new GException(
									"None of the transport parameters are present in the Transports XML."
								);
							}

							for ( int k = 0;
									k < propertyChildNodes.getLength(
							);
							k++ ) {
								n2 = propertyChildNodes.item(
									k
								);
								if ( n2 != null &&
										n2.getNodeType( ) ==
											Node.ELEMENT_NODE &&
											n2.getNodeName( ).equals(
												E_VALUE
											) &&
											n2.getLocalName( ).equals(
												E_VALUE
											) ) {
									nl = n2.getChildNodes( );
									// A value element with no children gives null. With exactly
									// one child, that child's node value is used whatever its node
									// type. With several children, only text nodes are joined; for
									// example, "a", a comment and "b" give "ab".
									if ( nl == null ||
											nl.getLength( ) == 0 ) {
										propertyValue = null;
									}
									else {
										if ( nl.getLength( ) == 1 ) {
											propertyValue = n2.getFirstChild( ).getNodeValue(
											);
										}
										else {
											propertyValue = "";
											for ( int l = 0;
													l <
														nl.getLength(
											);
											l++ ) {
												if ( nl.item(
														l
													) != null &&
														nl.item(
															l
														).getNodeType(
												) ==
													org.w3c.dom.Node.TEXT_NODE ) {
													propertyValue +=
														nl.item(
															l
														).getNodeValue(
												);
												}
											}
										}
									}

									// The value is trimmed, so <value> 8080 </value> gives "8080".
									// Each value element makes its own addString call, so one
									// property can receive several values.
									propertyValue = ( propertyValue ==
													null ) ?
										null :
										propertyValue.trim(
									);
									transport.addString(
										propertyName,
										propertyValue
									);
								}
							}
						}
					}
				}
			}
		}

		// Validation covers every entry in the map, including transports present before this call,
		// not only the ones just read.
		validateTransports(
		);
	}

	private void validateTransports(
	) throws GException {

		// An empty map, for example when no transport element was found, is an error.
		if ( transports == null || transports.size(
					) == 0 ) {
			throw new GException(
				"Parsing error in Transports XML. No transports exist as part of the Transports XML."
			);
		}

		Iterator txIter = transports.values(
		).iterator(
		);
		Transport tx = null;
		// Stops at the first transport that fails its check, leaving the map as it is.
		while ( txIter.hasNext( ) ) {
			tx = ( Transport ) txIter.next(
			);
			validateTransport(
				tx
			);
		}
	}

	private void validateTransport(
		Transport tx
	) throws GException {

		if ( tx == null ) {
			throw new GException(
				"Transport object in the Transports list cannot be null"
			);
		}

		// Only a null protocol is rejected here. For protocol HTTP, in any case, string properties
		// named "server" and "port" must both be present; other protocols need nothing more.
		if ( tx.getProtocol( ) == null ) {
			throw new GException(
				"Transport object protocol cannot be null or empty string. It must be a valid value (HTTP, HTTPS, JMS, etc...)"
			);
		}

		if ( tx.getProtocol( ).equalsIgnoreCase(
					"HTTP"
				) &&
				( tx.getString(
						"server",
						null
					) ==
					null || tx.getString(
					"port",
					null
				) == null ) ) {
			throw new GException(
				"HTTP protocol transport must contain the host and port properties."
			);
		}
	}

	/**
	 * Returns the XML form, so it can throw the RuntimeException that toXml() raises.
	 */
	public String toString(
	) {
		return toXml(
		);
	}

	/**
	 * Demonstration: builds transports both directly and from the strings their toUrl returns, and
	 * prints the JMS URLs to standard output. It then serializes the set, parses that XML back
	 * with the String constructor, serializes it again and prints the result to standard error.
	 */
	public static void main(
		String[] args
	) throws Exception {
		Transports txs = new Transports(
		);
		Transport tx = new Transport(
			"http://www.yahoo.com/mail?arg1=value1&arg2=value2",
			true
		);
		String url1 = tx.toUrl(
		);
		tx = new Transport(
			url1,
			true
		);
		txs.add(
			tx
		);

		tx = new Transport(
			"http://localhost:9900/dems/ms_console/login.do",
			true
		);
		txs.add(
			tx
		);
		url1 = tx.toUrl(
		);
		tx = new Transport(
			url1,
			true
		);

		HttpTransportObj htx = new HttpTransportObj(
			"1"
		);
		htx.setHostName(
			"devhost.example"
		);
		htx.setPortNumber(
			9900
		);
		htx.setPath(
			"/mp1"
		);
		txs.add(
			htx
		);

		HttpsTransportObj hstx = new HttpsTransportObj(
			"2"
		);
		hstx.setHostName(
			"devhost.example"
		);
		hstx.setPortNumber(
			9900
		);
		hstx.setPath(
			"/mp1"
		);
		hstx.setNeedClientAuth(
			true
		);
		url1 = hstx.toUrl(
		);
		tx = new Transport(
			url1,
			true
		);
		txs.add(
			tx
		);

		JmsTransportObj jtx = new JmsPToPTransportObj(
			"3"
		);
		jtx.setQueueFactoryName(
			"queuefactory"
		);
		jtx.setQueueName(
			"queue"
		);
		jtx.setTransact(
			true
		);
		String jmsUrl = jtx.toUrl(
		);
		System.out.println(
			jmsUrl
		);
		tx = new Transport(
			jmsUrl,
			true
		);
		txs.add(
			tx
		);

		jtx = new JmsPubSubTransportObj(
			"4"
		);
		jtx.setJNDIProviderURL(
			"jmsurl"
		);
		jtx.setJNDIConnectionFactory(
			"jmscontext"
		);
		jtx.setTopicFactoryName(
			"topicfactory"
		);
		jtx.setTopicName(
			"topic"
		);
		jtx.setTransact(
			false
		);
		txs.add(
			jtx
		);
		jmsUrl = jtx.toUrl(
		);
		System.out.println(
			new Transport(
				jmsUrl,
				true
			)
		);

		String txsString = txs.toXml(
		);
		System.err.println(
			txsString
		);
		// Round trip: the XML written by toXml is read back through loadFromXML.
		txs = new Transports(
			txsString
		);
		txsString = txs.toXml(
		);

		txs.setServiceKey(
			"serviceKey",
			true
		);

		System.err.println(
			txsString
		);
	}

	/**
	 * Returns the live map, not a copy; puts and removes made through it change this object and
	 * bypass add's keying by name.
	 */
	public Map getTransportsMap(
	) {
		return transports;
	}

}
