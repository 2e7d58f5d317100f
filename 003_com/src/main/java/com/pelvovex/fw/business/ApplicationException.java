/*
 * Checked exception whose wrapping constructors keep only the cause's message text, joined after
 * any given message with a hyphen; the cause itself is not kept.
 */
package com.pelvovex.fw.business;

public class ApplicationException extends Exception
{
	public ApplicationException( java.lang.Exception e, String message )
	{
		super( message + "-" + e.getMessage() );
	}

	public ApplicationException( java.lang.Exception e )
	{
		super( e.getMessage() );
	}

	public ApplicationException( String message )
	{
		super( message );
	}

	public ApplicationException()
	{
		super();
	}
}
