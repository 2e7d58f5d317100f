package com.ixroza.fw.util;

import java.io.Serializable;

/**
 * CLass Tuple
 * Represents a tuple of parameter that is passed to a service or a value that is returned from a service 
 * 
 */

public class Tuple implements Serializable {
	private static final long serialVersionUID = 1L;
	private Object[] value;
	/**
	 * -1 means not yet computed. A real hash of -1 is simply recomputed on each call. The cache
	 * assumes the array, exposed by getValue, is not changed after the first hashCode.
	 */
	private int hashCode = -1;
	
	

	/**
	 * Constructor for Tuple.
	 */
	public Tuple(Object[] value) {
		this.value = value;
	}
	
	
	
	/**
	 * @return Object[]
	 */
	public Object[] getValue() {
		return value;
	}
	
	public Object get(int index) {
		return value[index];			
	}
	/**
	 * Method hashCode.
	 * @return int
	 */
	@Override
	public int hashCode() {
		if (hashCode != -1) return hashCode;
		int code = 13;
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				if (value[i] != null)
				code ^= value[i].hashCode();
			}
		}
		hashCode = code;
		return hashCode ;
	}

	/**
	 * Method equals.
	 * @param another
	 * @return boolean
	 */
	@Override
	public boolean equals(Object another) {
		if (another instanceof Tuple) {
			Tuple aTuple = (Tuple)another;
			
			// A null array equals only another null array.
			if (value == null || aTuple.value == null) {
				return value == aTuple.value;
			}

			if (value.length != aTuple.value.length)
				return false;
			for (int i = 0; i < value.length; i++) {
				if (!compare(value[i], aTuple.value[i])) 
					return false;
			}
			return true;
		}
		return false;
	}
	
	private boolean compare(Object one, Object another) {
		if (one == null || another == null) {
			return one == another;
		}
		
		return one.equals(another);
		
	}
}
