/*
 * Version marker class that ObjectFactory refers to through its version field.
 */
package com.ixroza.fw.model.impl;

public class JAXBVersion {

    public final static String version = "1.0.4";

}
