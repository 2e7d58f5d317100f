package com.pelvovex.fw.xml.encrypt;

/**
 * Class that has to be thrown if there is nothing found to decrypt in the tree
 */
public class NothingToDecryptException extends Exception
{
       /**
        * Constructor for exception object
        *
        * @param errorStr - the error message that is displayed by the Exception
	*/
	public NothingToDecryptException(String errorStr)
	{
		// This is a checked exception that carries only the message, with no cause.
		super ( errorStr );
	}
}
