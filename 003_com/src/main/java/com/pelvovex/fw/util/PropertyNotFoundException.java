package com.pelvovex.fw.util;

/**
 * This exception occurs when a caller asks for a mandatory property that is
 * not configured.
 */
public class PropertyNotFoundException extends Exception {
	/**
	 * Kept apart from the message so callers can read the key directly.
	 */
	private String propertyName;

	public PropertyNotFoundException(String propertyName) {
		super("Property '" + propertyName + "' is not found!");
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}
	
}
