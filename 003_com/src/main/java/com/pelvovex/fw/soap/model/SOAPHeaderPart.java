package com.pelvovex.fw.soap.model;

import com.pelvovex.fw.exception.GException;

import org.w3c.dom.Node;

/**
 * <p>
 * A SOAPHeaderPart References a child element of
 * the SOAPHeader element. The SOAPHeader element contains
 * elements (with different local names) Therefore this
 * interface is a dummy representation of which the details
 * are hidden from the application programmer and this dummy
 * interface is used only in the inner workings of the API
 * to label an object as a SOAPHeader element part.
 * </p>
 */
public interface SOAPHeaderPart {

	/**
	 * <p>
	 * Writes the contents of this instance
	 * to the passed SOAPHeader node.
	 * </p>
	 * 
	 * @param node The SOAPHeader element instance
	 *             to hold the element part stored
	 *             in this instance.
	 * 
	 * @throws GException
	 */
	public void toSOAP( Node node ) throws GException;


	/**
	 * <p>
	 * Loads the the contents of this instance
	 * from the passed Node instance.
	 * </p>
	 * 
	 * @param node The node instance of which
	 *             contents will be used to load
	 *             the contents of this object.
	 * 
	 * @throws GException
	 */
	public void loadFromSOAP( Node node ) throws GException;

}
