package com.pelvovex.fw.xml.encrypt;

import com.pelvovex.fw.exception.GException;

/**
 * Wrapper class that will be used to wrap all the exceptions occurring during the encryption process.
 */
public class EncryptionException extends GException {

	public EncryptionException(long errorId) {
		super(errorId);
	}

	public EncryptionException(String msg) {
		super(msg);
	}

	public EncryptionException(String msg, long errorId) {
		super(msg, errorId);
	}

	/**
	 * Here the error id is a boxed Long, unlike the primitive long in the other constructors.
	 */
	public EncryptionException(Throwable error, String msg, Long errorId) {
		super(error, msg, errorId);
	}

	/**
	 * Wrap "anError" into new exception and append msg.
	 * 
	 * @param anError
	 *            Base error.
	 * @param msg
	 *            Message string to append to throwable message.
	 * @param errorID
	 *            Wrapped exception error id.
	 * @return correct subclass intance with base class packaged.
	 */
	public static EncryptionException packageEncryptionException(
			Throwable anError, String msg, long errorID) {
		// The class is passed to packageException so that the returned instance can be cast back
		// to EncryptionException.
		return (EncryptionException) packageException(
				EncryptionException.class, anError, msg, errorID);
	}

}
