/*
 * Turns an object into an XML string by reading each declared field through its public getter, and
 * rebuilds an object from such a string by creating the named class and calling matching setters.
 * serialize writes the class name plus one field element per readable field, each value inside
 * CDATA made by cdata. deserialize reads those elements back and turns text into typed values with
 * toValue. Both sides share two text rules: an empty String is written as RESERVED_EMPTY and a
 * null as the text "null", and deserialize maps them back to "" and null.
 */
package com.pelvovex.fw.util;

import com.pelvovex.fw.logging.DELogger;
import com.pelvovex.fw.xml.XmlUtil;
import com.pelvovex.fw.xpath.XPath;
import com.pelvovex.fw.xpath.XPathFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLSerializer {
	
  private static XPath xpathEngine = new XPathFactory();
  /**
   * Marker written in place of an empty String value; deserialize maps it back to "" for String
   * fields and String array elements.
   */
  private static String RESERVED_EMPTY = "--RESERVED_EMPTY--";
  
  /*
   * Takes an instance type VO and convert it to XML which can converted back to an instance at a later time.
   */
  public static String serialize(Object instance) throws Exception {
     StringBuffer xmlStream = new StringBuffer();
     xmlStream.append("<?xml version=\"1.0\"?><object>");
     xmlStream.append("<type name=\"" + instance.getClass().getName() + "\"/>");
     xmlStream.append("<fields>");
     Field[] fields = instance.getClass().getDeclaredFields();
     Method methodGet = null;
     String fieldName = null;
     Class fieldType = null;
     boolean isArray = false;
     Object[] valueArray = null;
     Object value = null;
     for (int i=0;i<fields.length;i++) {
       fieldName = fields[i].getName();
       fieldType = fields[i].getType();
       isArray = fieldType.isArray();
       try {
         // The getter name is "get" plus the field name with its first letter raised by
         // VOUtil.firstUp; a field with no such public no-argument method is left out of the
         // output.
         methodGet = instance.getClass().getMethod("get" + VOUtil.firstUp(fieldName),(java.lang.Class[])null);
       } catch (NoSuchMethodException ex) {
         continue;
       }
       if (isArray) {
           Object arrayValue = methodGet.invoke(instance, (Object[])null);
           valueArray = null;
           if (arrayValue != null) {
             // Elements are copied through java.lang.reflect.Array, so primitive arrays such as
             // int[] are boxed into an Object[] too; a null array leaves valueArray null and the
             // field is not written.
             valueArray = new Object[java.lang.reflect.Array.getLength(arrayValue)];
             for (int j=0;j<valueArray.length;j++) valueArray[j] = java.lang.reflect.Array.get(arrayValue, j);
           }
           if (valueArray != null) {
             // For arrays the type attribute holds the component type, e.g. java.lang.String for a
             // String[] field, which is the value deserialize compares against.
             xmlStream.append("<field name=\"" + fieldName + "\" type=\"" + fieldType.getComponentType().getName() + "\" array=\"" + isArray + "\">");  
     	     for (int j=0;j<valueArray.length;j++) {
     	       if (((valueArray[j] instanceof String) && "".equals(valueArray[j]))) valueArray[j] = RESERVED_EMPTY;
   	           xmlStream.append("<value><![CDATA[" + cdata(valueArray[j]) + "]]></value>");  
     	     }
             xmlStream.append("</field>");  
           }
       } else {
     	 // A null value is still written, and cdata turns it into the text "null".
     	 value = methodGet.invoke(instance, (Object[])null);	
     	 if (((value instanceof String) && "".equals(value))) value = RESERVED_EMPTY;
         xmlStream.append("<field name=\"" + fieldName + "\" type=\"" + fieldType.getName() + "\" array=\"" + isArray + "\">");  
    	     xmlStream.append("<value><![CDATA[" + cdata(value) + "]]></value>");  
         xmlStream.append("</field>");  
       }
     }
     xmlStream.append("</fields>");
     xmlStream.append("</object>");
     return (xmlStream.toString());
  }
  
  
  /*
   * Takes an XML stream and create the VO instance of class specified in XML stream.
   */
  public static Object deserialize(String xmlStream) {
    Object instance = null;
    Document document = null;
    String type = null;
    Method methodSet = null;
    Object[] methodArgs = new Object[1];
    Object[] mArrayValues = null;
    Object mValue = null;
    try {
      document = XmlUtil.parseDocument(xmlStream);
      Element element = document.getDocumentElement();
      Element nType = (Element)xpathEngine.selectSingleNode(element, "/object/type");
      type = nType.getAttribute("name");
      // The class named in the type element needs an accessible no-argument constructor; a failure
      // here goes to the catch below with instance still null.
      instance = Class.forName(type).newInstance();
      // getDeclaredMethods lists only methods declared on this class, so setters inherited from a
      // superclass are not matched.
      Method methods[] = instance.getClass().getDeclaredMethods();
      boolean foundMethod = false;
      List nFields = xpathEngine.selectNodes(element, "/object/fields/field");
      List nValues = null;
      Element nField = null;
      String fieldName = null;
      String fieldType = null;
      boolean isArray = false;
      for (int i=0;i<nFields.size();i++) {
        nField = (Element)nFields.get(i);
        fieldName = nField.getAttribute("name");
        fieldType = nField.getAttribute("type");
        isArray = new Boolean(nField.getAttribute("array")).booleanValue();
        foundMethod = false;
        mValue = null;
        // The first method with a matching name is taken, whatever its parameter types.
        for (int j=0;j<methods.length && !foundMethod;j++) {
          if (("set" + VOUtil.firstUp(fieldName)).equals(methods[j].getName())) {
            methodSet = methods[j];
            foundMethod = true;
          }
        }
        if (!foundMethod) continue;
        nValues = xpathEngine.selectNodes(nField, "value");
        if (isArray) {
          	// Array fields are set only when the component type is java.lang.String; other array
          	// fields keep their constructed value.
          	if (fieldType.equals("java.lang.String")) {
              mArrayValues = new String[nValues.size()];
              for (int j=0;j<mArrayValues.length;j++) {
                mValue = ((org.w3c.dom.Node)nValues.get(j)).getTextContent();
	              if (RESERVED_EMPTY.equals(mValue)) {
	            	  mArrayValues[j] = "";
	              } else {
	            	  if ("null".equals(mValue)) {
	            		  mArrayValues[j] = null;
	            	  } else {
	            		  mArrayValues[j] = mValue;
	            	  }
	              }
                DELogger.logDebug("","XMLSerializer -> ARRAY, FIELD NAME [" + fieldName + "], VALUE [" + mValue + "]");
              }
              methodArgs[0] = mArrayValues;
              methodSet.invoke(instance, methodArgs);
            }
	     } else {  
      	    if (fieldType.equals("java.lang.String")) {
              mValue = ((org.w3c.dom.Node)nValues.get(0)).getTextContent();
              if (RESERVED_EMPTY.equals(mValue)) {
            	  mValue = "";
              } else {
            	  if ("null".equals(mValue)) {
            		  mValue = null;
            	  }
              }
      	    } else if (!"null".equals(((org.w3c.dom.Node)nValues.get(0)).getTextContent())) {
      	      mValue = toValue(methodSet.getParameterTypes()[0], ((org.w3c.dom.Node)nValues.get(0)).getTextContent());
      	    }
     	    methodArgs[0] = mValue;
     	    // The setter runs only for a non-null value, so nulls and failed conversions leave the
     	    // field at its constructed value.
     	    if (mValue != null) {
     	    	methodSet.invoke(instance, methodArgs);
     	    	DELogger.logDebug("","XMLSerializer -> " + methodSet.getName() + "(" + mValue + ") called");
             } else {
            	DELogger.logDebug("","XMLSerializer -> " + methodSet.getName() + "(" + mValue + ") NOT called");
             }
     	 }
        
      } 
    } catch (Exception ex) {
      // Errors are logged rather than thrown; the caller gets the instance built so far, or null
      // if creation failed.
      DELogger.logError("XMLSerializer.deserialize()", "Could not recreate instance", ex);
    }
    return (instance);
  }

  private static String cdata(Object value) {
    // Splits any "]]>" so it cannot end the CDATA section early: "a]]>b" becomes
    // "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b".
    return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
  }

  private static Object toValue(Class type, String text) throws Exception {
    // Characters take the first character of the text, or null for empty text.
    if (type == char.class || type == Character.class) return (text.length() > 0) ? Character.valueOf(text.charAt(0)) : null;
    // Maps a primitive type to its wrapper by boxing the default element of a one-element array,
    // e.g. int.class gives Integer.class.
    if (type.isPrimitive()) type = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0).getClass();
    try {
      // Calls the static valueOf(String) of the type, such as Integer.valueOf; a type without one
      // gives null, so the setter is not called.
      return type.getMethod("valueOf", new Class[] {String.class}).invoke(null, new Object[] {text});
    } catch (NoSuchMethodException ex) {
      return null;
    }
  }

}
