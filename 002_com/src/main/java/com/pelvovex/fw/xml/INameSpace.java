/*
 * Shared keys for an XML encoding map; ROOT_DOT starts each map entry key, so ROOT_DOT + "a" gives
 * "XML_ENCODE.map.a".
 */
package com.pelvovex.fw.xml;

public interface INameSpace {

    static public final String KEY_NAME_SPACE ="XML_ENCODE.ns";
    static public final String ROOT ="XML_ENCODE.map";
    static public final String ROOT_DOT=ROOT + ".";
    static public final String SUFIX_NAME_SPACE =".ns";
    static public final String SUFIX_DATE =".date";
    static public final String DEFAULT_DATE_FORMAT="yyyy-MM-dd HH:mm:ss.SSSz";
}
