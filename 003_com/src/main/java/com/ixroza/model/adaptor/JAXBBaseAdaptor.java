/*
 * Base for JAXB adaptors in which both conversion directions fail by default with a GException
 * carrying ERR_ADAPTOR_MODEL_JAXB_NOT_SUPPORTED, the method name and the concrete class name, so
 * subclasses override only the directions they support.
 */
package com.ixroza.model.adaptor;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

public abstract class JAXBBaseAdaptor implements JAXBAdaptor {

	/**
	 * This method can be overridden 
	 */
	public Object convertToJAXB(Object modelObj) throws GException{
		throw new GException(
				ErrorCode.ERR_ADAPTOR_MODEL_JAXB_NOT_SUPPORTED,
				new Object[]{"convertToJAXB", this.getClass().getName()});
	}
	
	/**
	 * This method can be overridden
	 */
	public Object loadFromJAXB(Object jaxbObj) throws GException {
		throw new GException(
				ErrorCode.ERR_ADAPTOR_MODEL_JAXB_NOT_SUPPORTED,
				new Object[]{"loadFromJAXB", this.getClass().getName()});
	}

}
