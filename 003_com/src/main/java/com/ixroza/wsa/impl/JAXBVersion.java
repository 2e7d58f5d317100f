/*
 * Holds the runtime version string that FromImpl's static version field refers to.
 */
package com.ixroza.wsa.impl;

public class JAXBVersion {

    public final static String version = "1.0.4";

}
