package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.soap.model.wss.WSSUsernameTokenSOAPHeaderPart;

import org.w3c.dom.Node;

/**
 * <p>
 * This class is a factory for SOAPPart implementations.
 * SOAPPart instances are the semantic parts of the 
 * SOAP Messages. The application programmers should
 * not register custom SOAPPart implementations to this
 * class as there is a good chance that the inner workings
 * of the API will differentiate from the custom implementations.
 * </p>
 */
public class SOAPPartFactory {

	/**
	 * The registered maps are static, so a registration affects every caller of this factory.
	 */
	private static CompositePartMap partMap = new CompositePartMap();


	/**
	 * <p>
	 * Registers an implementation of PartMap interface to the
	 * PartFactory. After an implementation has been registered
	 * the body part instances will be tried to be constructed
	 * for the new implementations.
	 * </p>
	 * <p>
	 * There is no preference in which order the part maps will
	 * be processed. It is very unwise to register implementations
	 * for the same semantic model part in different part implementations.
	 * However no checks will be made for this possibility as this
	 * is the owners of the SOAP Semantic MODEL's responsibility. The
	 * factory just try to construct an object from the given array
	 * of part map implementations.
	 * </p>
	 * 
	 * @param pm A part map instance to add to map supplied
	 *           for construction SOAP Part instances.
	 */
	public static void registerPartMap( PartMap pm ) {

		// Duplicates are not checked for, and there is no ordering among maps.
		partMap.addMap( pm );

	}


	/**
	 * <p>
	 * Returns a SOAPBodyPart that can be used to represent
	 * the given Node instance.
	 * </p>
	 * <p>
	 * When finding an implementation for the given Node instance
	 * custom implementations are favoured over built-in implementations.
	 * Because of this application programmers should construct their
	 * custom implementations in such a manner that they will only 
	 * process well defined areas.
	 * </p>
	 * 
	 * @param node The Node instance for which a PartImplementation
	 *             will be looked for.
	 * 
	 * @return A PartImplementation instance that can be used to
	 *         represent the given Node instance.
	 * 
	 * @throws GException
	 */
	public static SOAPBodyPart getBodyPart( Node node ) throws GException {

		SOAPBodyPart bodyPart = null;

		if ( node == null ) {
			throw new GException("SOAPPartFactory.getBodyPart, passed in node was null");
		} 
		else if ( node.getNodeType() == Node.TEXT_NODE ) {
			// this is a text node
			bodyPart = new SOAPBodyTextPart();
			return bodyPart;
		} 
		else {
			if ( partMap != null ) {
				// Registered maps take precedence over the built-in parts for every node that is
				// not text.
				bodyPart = partMap.getPartImplementation( node.getNamespaceURI(), node.getLocalName() );
				if ( bodyPart != null ) {
					return bodyPart;
				}
			}
			if ( node.getNodeType() == Node.ELEMENT_NODE ) {
				// Fault is matched by local name only, in any namespace.
				if ( node.getLocalName().equals( "Fault" ) ) {
					// this is a fault element
					bodyPart = new SOAPFault();
				} 
				else {
					// generic element
					bodyPart = new SOAPBodyElementPart();
				}
				return bodyPart;
			}
			else {
				// For example, a comment (node type 8) ends up here.
				throw new GException("SOAPPartFactory.getBodyPart, there is no implementation for the passed node type [" + node.getNodeType() + "]");
			}
		}

	}


	/**
	 * <p>
	 * Returns a SOAPHeaderPart that can be used to represent
	 * the given Node instance.
	 * </p>
	 * 
	 * @param node The Node instance for which a PartImplementation
	 *             will be looked for.
	 * 
	 * @return A PartImplementation instance that can be used to
	 *         represent the given Node instance.
	 * 
	 * @throws GException
	 */
	public static SOAPHeaderPart getHeaderPart( Node node ) throws GException {

		SOAPHeaderPart headerPart = null;

		if ( node == null ) {
			throw new GException("SOAPPartFactory.getHeaderPart, passed in node was null");
		}
		else if ( node.getNodeType() == Node.ELEMENT_NODE ) {
			// this is an element, check if it is wss:Security element
			if ( node.getLocalName().equals( "Security" ) ) {
				headerPart = new WSSUsernameTokenSOAPHeaderPart();
			}
			else {
				headerPart = new SOAPHeaderElementPart();
			}
			return headerPart;
		}
		else if ( node.getNodeType() == Node.TEXT_NODE ) {
			// this is a text node
			headerPart = new SOAPHeaderTextPart();
			return headerPart;
		}
		else {
			throw new GException("SOAPPartFactory.getHeaderPart, there is no implementation for the passed node type [" + node.getNodeType() + "]");
		}

	}


}
