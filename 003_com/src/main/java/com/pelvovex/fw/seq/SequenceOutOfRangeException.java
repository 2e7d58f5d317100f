package com.pelvovex.fw.seq;

import com.pelvovex.fw.exception.GException;

/*
	Sequence Out of range error is mainly applicable for getSequenceValue
	and replaceSequenceValue. If the value is beyond the min/max range
	given value then this error will be thrown.
*/

public class SequenceOutOfRangeException extends GException
{
	/**
	 * Thin subtype of GException, so a value outside the sequence's min/max range can be caught on
	 * its own.
	 */
	public SequenceOutOfRangeException(int nErrorID)
	{
		super(nErrorID);
	}

	public SequenceOutOfRangeException(String _sMessage)
	{
		super(_sMessage);
	}

	public SequenceOutOfRangeException(String _sMessage,int nErrorID)
	{
		super(_sMessage, nErrorID);
	}

	/**
	 * Wraps a cause. Here the error id is a Long, not an int.
	 */
	public SequenceOutOfRangeException(Throwable e, String _sMessage, Long _nErrorID)
	{
		super(e, _sMessage, _nErrorID);
	}
}
