package com.pelvovex.fw.seq;

import com.pelvovex.fw.exception.GException;

/*
	Sequence already exists error is mainly thrown while creating a sequence
	it the sequence exists or may exists with same name.
*/

public class SequenceAlreadyExistsException extends GException
{
	/**
	 * Thin subtype of GException, so callers can catch a duplicate sequence name apart from other
	 * errors.
	 */
	public SequenceAlreadyExistsException(int nErrorID)
	{
		super(nErrorID);
	}

	public SequenceAlreadyExistsException(String _sMessage)
	{
		super(_sMessage);
	}

	public SequenceAlreadyExistsException(String _sMessage,int nErrorID)
	{
		super(_sMessage, nErrorID);
	}

	/**
	 * Wraps a cause. Here the error id is a Long, not an int.
	 */
	public SequenceAlreadyExistsException(Throwable e, String _sMessage, Long _nErrorID)
	{
		super(e, _sMessage, _nErrorID);
	}
}
