package com.ixroza.model.adaptor;

import com.pelvovex.fw.exception.GException;

/**
 *  JAXB adaptor interface,
 *  supporting both model object to JAXB object conversion and
 *  JAXB object to model object loading.
 */
public interface JAXBAdaptor {
	/**
	 * Convert object model object to JAXB object
	 * @param 	modelObj model object to be 
	 * 			converted to JAXB object
	 * @return	JAXB version
	 * @throws GException
	 */
	public Object convertToJAXB(Object modelObj) throws GException;
	
	/**
	 *  Load JAXB object to model
	 * @param 	jaxbObj	JAXB version 
	 * @return	model object.
	 * @throws GException
	 */
	public Object loadFromJAXB(Object jaxbObj) throws GException;
}
