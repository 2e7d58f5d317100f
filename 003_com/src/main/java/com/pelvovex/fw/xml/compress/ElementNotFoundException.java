package com.pelvovex.fw.xml.compress;

/**
 *  This exception is thrown when a requested element is not found
 *  in the document.
 */

public class ElementNotFoundException
    extends Exception
{
    public ElementNotFoundException(String errorStr)
    {
        super(errorStr);
    }
}
