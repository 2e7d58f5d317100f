package com.pelvovex.fw.seq;

import com.pelvovex.fw.exception.GException;

/*
	Sequence not exists error is mainly thrown while accessing a sequence
	with a name not existing
*/

public class SequenceNotExistsException extends GException
{
	/**
	 * Thin subtype of GException, so a missing sequence can be caught on its own.
	 */
	public SequenceNotExistsException(int nErrorID)
	{
		super(nErrorID);
	}

	public SequenceNotExistsException(String _sMessage)
	{
		super(_sMessage);
	}

	public SequenceNotExistsException(String _sMessage,int nErrorID)
	{
		super(_sMessage, nErrorID);
	}
}
