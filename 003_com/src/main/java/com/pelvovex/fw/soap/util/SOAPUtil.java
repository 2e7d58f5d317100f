package com.pelvovex.fw.soap.util;

import com.pelvovex.fw.dems.xml.XMLUtil;

import org.w3c.dom.Element;

/**
 * Helpers for reading SOAP message elements.
 */
public class SOAPUtil
{
    /**
     * Returns the text (text and CDATA children) of a SOAP element such as a fault code, fault
     * string or a WSS user name, or null for a null element.
     */
    public static String getTextChildValue(Element element)
    {
        return XMLUtil.getTextValue(element);
    }
}
