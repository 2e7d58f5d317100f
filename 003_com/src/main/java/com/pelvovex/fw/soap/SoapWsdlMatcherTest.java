/*
 * Declares an empty class with no fields or methods.
 */
package com.pelvovex.fw.soap;

public class SoapWsdlMatcherTest {
}
