/*
 * Copies values from one object to another by reflection, one field at a time. For each field
 * declared directly on the source's class, it calls the source's public no-argument "get" method
 * and passes the result to the target's public "set" method that takes the field's declared type.
 * Both names come from firstUp. If either method is missing or a call fails, that field is skipped
 * silently.
 */
package com.pelvovex.fw.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VOUtil {
	public static void populate (Object source, Object target){
		Field[] fields = source.getClass().getDeclaredFields();
		String fieldName = null;
		Method methodGet = null;
		Method methodSet = null;
		// Both arrays are reused on every pass, so each field overwrites the single slot.
		Object[] params = new Object[1];
		Class[] protoArgs = new Class[1];
		Class fieldType = null;
		for (int i=0; i<fields.length; i++){
			fieldType = fields[i].getType();
			// Each branch stores the primitive class for the field's type, so an int field looks
			// for set...(int), not set...(Integer).
			if (fieldType.isPrimitive()){
				if (fieldType.getName().equals("boolean")){
					protoArgs[0] = boolean.class;
				} else if (fieldType.getName().equals("char")){
					protoArgs[0] = char.class;
				} else if (fieldType.getName().equals("byte")){
					protoArgs[0] = byte.class;
				} else if (fieldType.getName().equals("short")){
					protoArgs[0] = short.class;
				} else if (fieldType.getName().equals("int")){
					protoArgs[0] = int.class;
				} else if (fieldType.getName().equals("long")){
					protoArgs[0] = long.class;
				} else if (fieldType.getName().equals("float")){
					protoArgs[0] = float.class;
				} else if (fieldType.getName().equals("double")){
					protoArgs[0] = double.class;
				} else if (fieldType.getName().equals("void")){
					protoArgs[0] = void.class;
				}
			} else {
				protoArgs[0] = fieldType;
			}
			
			// A field "count" becomes "Count", so getCount and setCount are looked for; an
			// is-style boolean getter is never tried.
			fieldName = firstUp(fields[i].getName());
			try {
				methodGet = source.getClass().getMethod("get" + fieldName, (Class[])null);
				methodSet = target.getClass().getMethod("set" + fieldName, protoArgs);
				params[0] = methodGet.invoke(source, (Object[])null);
				methodSet.invoke(target, params);
			}
			catch (Exception ex){
				// fields without a matching getter/setter pair are skipped
			}
		}
	}
	
	/**
	 * Only the first character is upper-cased; an empty string throws from substring.
	 */
	public static String firstUp (String sIn){
		return sIn.substring(0,1).toUpperCase() + sIn.substring(1);
	}
}
