package com.pelvovex.fw.exception;

import com.pelvovex.fw.message.MessageSource;

import java.util.Locale;

/**
 * <p>
 * GError is the interface for all framework or BO RunTime Exceptions.
 * </p>
 *
 */
public interface GError {
	ErrorCode getErrorCode();

	Object[] getContext();

	String getLocalizedMessage();

	Locale getLocale();

	Throwable getRootCause();

	ErrorCode getRootErrorCode();

	/**
	 * GException returns false when no message resource exists for its code; in that case the
	 * cached message stays unchanged.
	 */
	boolean localize(MessageSource messages);

	boolean localize(MessageSource messages, Locale locale);
}
