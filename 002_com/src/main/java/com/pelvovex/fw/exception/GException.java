package com.pelvovex.fw.exception;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.message.MessageSource;
import com.pelvovex.fw.message.MessageSourceFactory;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Exceptions thrown by framework-internal classes in the case of an error that
 * will normally abort the whole process it is operating in and is unrequested,
 * i.e. not method invocation. This is the case especially if the calling entity
 * is e.g. a BL object (which by definition should not handle exceptions
 * anyways), a servlet or Process Task. Module-SPI methods will usually return a
 * failure code, which is then interpreted by the framework as cause for output
 * of an exception page (servlet), abortion of the process or other specific
 * actions.
 * 
 *
 */
public class GException extends Exception	implements GError {

	/**
	 * Holds Calendar.toString text, not a formatted date. When the cause is a GException this
	 * value is inherited, so a whole chain shares the innermost stamp.
	 */
	protected String m_sDateStamp;  // timestampe des Fehlers

	/**
	 * Trace text of the cause, or of this exception when there is no cause. It is inherited
	 * unchanged from a nested GException.
	 */
	protected String m_sStackTrace; // StackTrace

	/**
	 * The depth is 1 unless the cause is a GException, in which case it is the cause's level plus
	 * one. getDetails prints it.
	 */
	private int m_level = 1;

	/**
	 * Arguments used to fill the message template. May be null.
	 */
	private Object context[] = null;

	/**
	 * May be null through GException(ErrorCode). getErrorID and localize then fail with a
	 * NullPointerException.
	 */
	private ErrorCode code = null;

	/**
	 * Empty means not localized yet. getMessage relies on that.
	 */
	private String localizedMessage = "";

	/**
	 * A non-null locale marks localizedMessage as cached, so getLocalizedMessage skips the lookup.
	 */
	private Locale locale;

	/*******************************************************************************************************************
	 * constructors 
	  ******************************************************************************************************************/
	/**
	 * Create a new GException.
	 * 
	 * @param errorCode
	 *            The identifier of the error message
	 */
	public GException(ErrorCode errorCode) {
		this(errorCode, null, null);
	}

	/**
	 * Create a new GException.
	 * 
	 * @param cause
	 *            The original error, which did cause this GException
	 */
	public GException(Throwable cause) {
		this(ErrorCode.NO_ERROR_CODE, null, cause);
	}

	/**
	 * Create a new GException.
	 * 
	 * @param errorCode
	 *            The identifier of the error message
	 * @param cause
	 *            The original error, which did cause this GException
	 */
	public GException(ErrorCode errorCode, Throwable cause) {
		this(errorCode, null, cause);
	}

	/**
	 * Create a new GException.
	 * 
	 * @param errorCode The identifier of the error message
	 * @param context The values that are needed to store in the message-string
	 */
	public GException(ErrorCode errorCode, Object[] context) {
		this(errorCode, context, null);
	}

	/**
	 * Create a new GException.
	 * 
	 * @param errorCode
	 *            The identifier of the error message.
	 * @param context
	 *            The values that are needed to store in the message-string
	 * @param cause
	 *            The original error, which did cause this GException. May be
	 *            null.
	 */
	public GException(ErrorCode errorCode, Object[] context, Throwable cause) {
		// Throwable(Throwable) makes super.getMessage() return cause.toString(), or null when
		// there is no cause.
		super(cause);

		this.context = context;

		this.code = errorCode;

		//		check if from an other GException
		if (cause != null && cause instanceof GException) {
			// Only a GException cause passes on its stamp, trace and level. Any other cause starts
			// a new stamp at level 1.
			GException ee = (GException) cause;
			m_sDateStamp = ee.m_sDateStamp; // copy timestamp
			m_sStackTrace = ee.m_sStackTrace; // copy stacktrace
			m_level = ee.m_level + 1; // set level
		} else {
			//	set timestamp
			m_sDateStamp = Calendar.getInstance().toString();

			//	retrieve stack-trace
			if (null != cause)
				m_sStackTrace = getStackTrace(cause);
			else
				m_sStackTrace = getStackTrace(this);

		}

	}

	/**
	 * Get the error code for this exception
	 * 
	 * @return The error identifier
	 */
	public ErrorCode getErrorCode() {
		return this.code;
	}

	/**
	 * Set the error code
	 * 
	 * @param errorCode The new errorCode, identifies the error message.
	 */
	public void setErrorCode(ErrorCode errorCode) {
		this.code = errorCode;
		setLocalizedMessage("", null);
	}

	/**
	 * Gets the formating context to build the error message from the message
	 * template.
	 * 
	 * @return Values used to format the error message
	 * @see #getMessage()
	 */
	public Object[] getContext() {
		return this.context;
	}

	/**
	 * Sets the formating context for unstring the error message.
	 * 
	 * @param context
	 *            The context to use for formatting the error message.
	 * @see #getMessage()
	 */
	public void setContext(Object[] context) {
		this.context = context;
		setLocalizedMessage("", null);
	}

	/**
	 * Get Throwable's message, which is composed from the context and the
	 * error code (if specified)
	 * 
	 * @return The detail message for this Throwable instance.
	 */
	public String getMessage() {
		String result = null;

		// A non-zero code with nothing cached triggers localization. Otherwise a non-blank cached
		// text is used. If both fail, the Throwable message is the last resort.
		if (this.code != null && this.code.toNumericCode() != 0 && (this.localizedMessage == null || this.localizedMessage.equals("")))
			result = getLocalizedMessage();

		if (this.getErrorCode() != null && this.localizedMessage != null &&  !this.localizedMessage.trim().equals(""))
			result = getLocalizedMessage();

		if (result == null || result.trim().equals(""))
			result = super.getMessage();

		return result;
	}

	/**
	 * Returns the error message encoded in the error code for the locale of the
	 * GException when set, or for the current JVM defined locale. The exceptions
	 * message context is used for formating the error message.
	 * 
	 * @return A localised exception messages, suitable for presentation to the
	 *         user.
	 */
	public String getLocalizedMessage() {
		// Negative codes skip localization entirely and return the plain Throwable message.
		if (this.code != null && this.code.toNumericCode() >= 0) {
			if (this.locale != null) {
				return this.localizedMessage;
			}

			try {
				// Uses the JVM default locale. If the key is missing, localize leaves the text
				// empty and no locale is set, so every later call looks it up again.
				localize(MessageSourceFactory.getDefault());

				return this.localizedMessage;
			} catch (FrameworkException e) {
				// The default message source is unavailable. The result falls back to the
				// Throwable message, then to the code's toString.
				String message = super.getMessage();

				if ( ( message == null || message.length() == 0) && this.code != null) {
					message = this.code.toString();
				}

				return message;
			}
		} else {
			return super.getMessage();
		}
	}

	/**
	 * Protected method for setting a already localized string has a cached
	 * localized message for the given locale.
	 * 
	 * @param message The localized error message, which is useful for debugging
	 *            and logging.
	 * @param locale The locale for the given message.
	 */
	protected void setLocalizedMessage(String message, Locale locale) {
		this.localizedMessage = message;
		this.locale = locale;
	}

	/**
	 * Get the locale for which the localized error message is cached.
	 * 
	 * @return The locale for which the message is cached or null if no message
	 *         is cached.
	 */
	public Locale getLocale() {
		return this.locale;
	}

	/**
	 * Returns the originating "lowest" cause, which is defined to be the last
	 * cause in the nested cause chain.
	 * 
	 * @return The throwable, which originally did cause the error and is not
	 *         caused by another.
	 */
	public Throwable getRootCause() {
		// Returns this exception itself when it has no cause. Non-GError causes count as well.
		Throwable cause = this;
		while (cause.getCause() != null) {
			cause = cause.getCause();
		}

		return cause;
	}

	/**
	 * Returns the error code of the deepest GError in the nested cause chain.
	 * 
	 * @return The ErrorCode, which originally did cause the error.
	 */
	public ErrorCode getRootErrorCode() {
		// The result is the code of the deepest GError, which is not necessarily the root cause;
		// plain throwables in between are passed over. A GException's field is read directly,
		// bypassing any override of getErrorCode.
		Throwable cause = this;
		ErrorCode rootCode = this.code;

		while (cause.getCause() != null) {
			cause = cause.getCause();

			if (cause instanceof GException) {
				rootCode = ((GException) cause).code;
			} else if (cause instanceof GError) {
				rootCode = ((GError) cause).getErrorCode();
			}
		}

		return rootCode;
	}

	/**
	 * Set the language-specific message for this exceptions and all nested
	 * causes, which implement the GError interface for the given locale.
	 * 
	 * @param messages The messages resources to use for loading the message with
	 *            the exceptions error code.
	 * @param locale The locale to which the message should be translated.
	 * 
	 * @return True on success, false if the message could not be translated.
	 */
	public boolean localize(MessageSource messages, Locale locale) {
		boolean isLocalized = false;

		try {
			// The key is code.toString(), so code must not be null. context fills the template
			// placeholders. The message sources give null for a missing key.
			String message = messages.getFormattedMessage(locale, this.code.toString(), this.context);
			if (message == null)
				return false;
			this.localizedMessage = message;
			// The locale is set only after the lookup succeeds, so a miss leaves the cache empty.
			this.locale = locale;

			Throwable cause = this.getCause();

			if (cause != null) {
				// The outcome of localizing the cause is ignored. It does not affect the return
				// value.
				localizeCause(cause, messages, locale);
			}

			isLocalized = true;
		} catch (MissingResourceException e) {
		}

		return isLocalized;
	}

	/**
	 * @see com.pelvovex.fw.exception.GError#localize(com.pelvovex.fw.message.MessageSource)
	 */
	public boolean localize(MessageSource messages) {
		return localize(messages, Locale.getDefault());
	}

	/**
	 * Plain throwables are skipped until the next GError is found. That GError's own localize
	 * continues further down.
	 */
	private void localizeCause(Throwable cause, MessageSource messages, Locale locale) {
		if (cause instanceof GError) {
			((GError) cause).localize(messages, locale);
		} else {
			Throwable nextCause = cause.getCause();

			if (nextCause != null) {
				localizeCause(nextCause, messages, locale);
			}
		}
	}

	/*******************************************************************************************************************
	 * Kompatibilität 
	 ******************************************************************************************************************/
	public static GException packageException(Throwable _e) {
		return packageException(_e, null);
	}

	/**
	 * Repackages an Exception with the new target class. The new exception must
	 * have a constructor taking a nested exception, message string and also a
	 * long errorcode.
	 */
	public static GException packageException(Class _cTarget, Throwable _e) {
		return packageException(_cTarget, _e, null);
	}

	public static GException packageException(Throwable _e, String _sMsg) {
		return packageException(GException.class, _e, _sMsg);
	}

	/**
	 * The id is copied only when _e is already an instance of _cTarget. The cast assumes _cTarget
	 * is GException or a subclass. Otherwise the id is -1.
	 */
	public static GException packageException(Class _cTarget, Throwable _e, String _sMsg) {
		long errorId = -1;
		if (_e != null && _cTarget.isAssignableFrom(_e.getClass())) {
			GException e = (GException) _e;
			errorId = e.getErrorID();
		}
		if (_e != null && _sMsg == null) {
			//copy message of nested exception, if outer has no message set
			_sMsg = _e.getMessage();
		}

		return packageException(_cTarget, _e, _sMsg, errorId);
	}

	public static GException packageException(Throwable _e, String _sMsg, long nErrorID) {
		return packageException(GException.class, _e, _sMsg, nErrorID);
	}

	public static GException packageException(Class _cTarget, Throwable _e, String _sMsg, long _nErrorID) {
		GException e = null;
		try {
			// The target must have a public constructor taking exactly (Throwable, String, Long).
			// Overloads with a primitive long do not match.
			Constructor construct = _cTarget.getConstructor(new Class[] { Throwable.class, String.class, Long.class });
			e = (GException) construct.newInstance(new Object[] { _e, _sMsg, new Long(_nErrorID) });
			//remove old stack trace elements which come from the
			//packageException(..) methods.
			StackTraceElement[] oldTrace = e.getStackTrace();
			// Drops the frames up to and including the first run of GException frames. For
			// example, [A, GException, GException, B, GException, C] becomes [B, GException, C].
			int i = 0;
			for (i = 0; i < oldTrace.length && !oldTrace[i].getClassName().equals(GException.class.getName()); i++) {
				//find this package exception method
			}
			//find the orginal stack trace
			for (; i < oldTrace.length && oldTrace[i].getClassName().equals(GException.class.getName()); i++) {
				//skip the package exception methods
			}
			StackTraceElement[] newTrace = new StackTraceElement[oldTrace.length - i];
			int j = 0;
			while (i < oldTrace.length) {
				newTrace[j++] = oldTrace[i++];
			}
			e.setStackTrace(newTrace);
		} catch (Exception ee) {
			// On any reflection failure the result wraps the reflection error with id -1, not _e.
			e = new GException(ee, "Failed packaging exception to target exception type: " + _cTarget.getName());
		}
		return e;
	}

	/**
	 * Creates an exception with the given _sMessage as error. Will initialize
	 * all additional attributes, as errorId to -1 and a timestampt.
	 *
	 * @param _sMessage Exception's description
	 *
	 */
	public GException(String _sMessage) {
		// The int -1 widens to long, so this call resolves to the (Throwable, String, long)
		// constructor.
		this(null, _sMessage, -1);
	}

	/**
	 * Creates an exception with the given error id and an empty message.
	 * Initialize the timestamp.
	 *
	 * @param nErrorID the error ID
	 */
	public GException(long nErrorID) {
		// Passing "" means super.getMessage() returns an empty string rather than null.
		this("", nErrorID);
	}

	public GException(String _sMessage, long nErrorID) {
		this(null, _sMessage, new Long(nErrorID));
	}

	/**
	 * Creates an exception with the given cause, error id and an empty message.
	 * Initialize the timestamp.
	 *
	 * @param _nErrorID the error ID
	 */
	public GException(Throwable e, long _nErrorID) {
		this(e, "", new Long(_nErrorID));
	}

	public GException(Throwable e, String _sMessage, long _nErrorID) {
		this(e, _sMessage, new Long(_nErrorID));
	}

	/**
	 * Creates an exception with the given _sMessage as error. Will initialize
	 * the timestamp and azn errorId to -1.
	 *
	 * @param   e           The exception that caused this exeption
	 * @param   _sMessage   Message to describe this exception
	 */
	public GException(Throwable e, String _sMessage) {
		this(e, _sMessage, -1);
	}

	/**
	 * Creates an exception with an optional exception that caused this
	 * exception and the given _sMessage as error. Will init. the timestamp.
	 * Copies nescassary fields from e if it is a GException.
	 *
	 * @param   e           The exception that caused this exeption
	 * @param   _sMessage   Message to describe this exception
	 * @param   _nErrorID   errornumber if caller did not know it
	 */
	public GException(Throwable e, String _sMessage, Long _nErrorID) {
		// The detail message is exactly _sMessage, even when it is null. Unlike the ErrorCode
		// constructors, the cause's text is not used.
		super(_sMessage, e);

		//check if from an other GException
		if (e != null && e instanceof GException) {
			// 	copy fields from the other exception
			GException ee = (GException) e;
			m_sDateStamp = ee.m_sDateStamp; // copy timestamp
			// intValue narrows the id to int, so larger ids wrap. For example, 4294967301L becomes
			// 5.
			this.code = new ErrorCode(_nErrorID.intValue());

			m_sStackTrace = ee.m_sStackTrace; // copy stacktrace
			m_level = ee.m_level + 1; // set level
		} else {
			//	set timestamp
			m_sDateStamp = Calendar.getInstance().toString();

			// set errorId
			this.code = new ErrorCode(_nErrorID.intValue());
			//	retrieve stack-trace
			if (null != e)
				m_sStackTrace = getStackTrace(e);
			else
				m_sStackTrace = getStackTrace(this);

		}

	}

	/**
	 * Returns the unique errorID of this exception.
	 */
	public long getErrorID() {
		// The code must not be null.
		return this.code.toNumericCode();
	}

	/**
	 * Sets the unique errorID of this exception.
	 */
	public void setErrorID(long m_nErrorID) {
		// The cast narrows to int in the same way as the Long constructor.
		this.code = new ErrorCode((int) m_nErrorID);
		setLocalizedMessage("", null);
	}

	/**
	 * Returns the description for this exception's error id, as configured
	 * in Config.
	 *
	 * @return String - corresponding description on that errorID
	 * @exception GException - if failed to get the description
	 */
	public String getDescription() throws GException {
		return getDescription(this.code.toNumericCode());
	}

	/**
	 * Returns a detailed or verbose message for the exception.
	 */
	public String getVerboseMsg() {
		return getDetails();
	}

	/**
	 * Returns the messages and error ids of this exception and its nested
	 * exceptions, innermost first.
	 * 
	 * @return String
	 */
	public String getDetails() {
		// The list is filled outermost first. The loop reads it backwards by index, so the
		// innermost entry is printed first. The iterator only counts the entries.
		List errorMsgStack = new ArrayList(10);
		addErrorMsgToErrorMsgStack(this, errorMsgStack);

		StringBuffer sbMsg = new StringBuffer();

		sbMsg.append("\n [");

		int size = errorMsgStack.size();
		for (Iterator iter = errorMsgStack.iterator(); iter.hasNext(); iter.next()) {
			sbMsg.append(errorMsgStack.get(--size));
		}

		sbMsg.append("]");

		return sbMsg.toString();
	}

	/**
	 * Ignores its argument. getDetails always rebuilds the text from the chain.
	 */
	public void setDetails(String _sDetails) {
	}

	/**
	 * Do nothing: Provides substitute for current Framework implementation. Can
	 * be called within subclasses in order to get the additional content, but
	 * don't do invisible damage in the framework itself.
	 *
	 * @return additional content for the default description
	 */
	protected String getAdditionalErrorMsg() {
		return "";
	}

	/**
	 * Return the erroroId of the root-exception
	 */
	public long getRootErrorId() {
		return getRootErrorCode().toNumericCode();
	}

	/**
	 * Get the root error message, which is the localized message of the
	 * original exception.
	 */
	public String getRootErrorMessage() {
		// The root cause may be a plain throwable, and then its own localized message is returned.
		return getRootCause().getLocalizedMessage();
	}

	/** Return the time stamp of the error.
	 */
	public String getErrorNumber() {
		// Returns the timestamp string; it is not a number.
		return m_sDateStamp;
	}

	/**
	 * Return the first thrown exception that started the error chain.
	 * @return Throwable
	 */
	public Throwable getOriginalError() {
		return getRootCause();
	}

	/**
	 * Returns the description for the given id. Falls back to the ids rounded
	 * down to tens, hundreds, thousands and ten thousands, then to id 0.
	 *
	 * @param  _nId    ID for the description
	 * @return String      Description to that id
	 * @exception GException - if failed to get the description
	 */
	public static String getDescription(long _nId) throws GException {
		// Lookup order example: 12345 tries 12345, 12340, 12300, 12000, 10000, then 0. A negative
		// id such as -1 falls straight to 0 because Java's % keeps the sign. The result is null if
		// even ERROR.MSG.0 is missing.
		String sDescription = null;
		try {
			sDescription = lookup(_nId);
			if (sDescription == null)
				sDescription = lookup(_nId - (_nId % 10));
			if (sDescription == null)
				sDescription = lookup(_nId - (_nId % 100));
			if (sDescription == null)
				sDescription = lookup(_nId - (_nId % 1000));
			if (sDescription == null)
				sDescription = lookup(_nId - (_nId % 10000));
			if (sDescription == null)
				sDescription = lookup(0);
			return sDescription;
		} catch (Exception e) {
			// Any Config failure is rethrown with ERR_GEX_DESCRIPTION.
			GException ex =
				new GException(
					e,
					"Error occured in description lookup",
					ErrorIDs.ERR_GEX_DESCRIPTION);
			throw ex;
		}
	}

	/**
	 * Returns the description for the given id. <br> 
	 * Looks into the Config and searches the entry with
	 * the prefix "ERROR.MSG."<br>
	 *
	 * @param  _nId    ID for the description
	 * @return String The description for the id
	 */
	protected static String lookup(long _nId) {
		// For example, the key is "ERROR.MSG.2201". A null result means no entry exists.
		String lookupString = "ERROR.MSG." + _nId;
		return Config.getString(lookupString, null);
	}

	/**
	 * returns StackTrace.
	 *
	 * @param e The throwable from which to obtain stack trace information
	 * @return The stack trace as string
	 *
	 */
	public static String getStackTrace(Throwable e) {
		String sStack = null;
		StringWriter writer = new StringWriter();
		PrintWriter prtWriter = new PrintWriter(writer);
		// A PrintWriter over a Writer adds no buffer, so the text reaches the StringWriter without
		// a flush.
		e.printStackTrace(prtWriter);
		sStack = writer.getBuffer().toString();
		return sStack;
	}

	/**
	 * Returns the stack trace as string.
	 *
	 * @param _t The throwable from which to gather stack trace and message info
	 * @return The stack trace as string.
	 *
	 */
	public static String getInfoFromThrowable(Throwable _t) {
		StringWriter sWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(sWriter);
		_t.printStackTrace(pWriter);
		return sWriter.toString();
	}

	/**
	 * getNestedError
	 *
	 * @param e The exception you are interested in.
	 *
	 * @return The Throwable<br>
	 *
	 * returns the exception directly nested in the given one, or null if
	 * there is none.
	 * @see GException.getnestedError(Class)
	 */
	public static Throwable getNestedError(Throwable e) {
		Throwable ne = null;
		// Returns null for null input. Other types go to ExceptionUtil, which returns null for
		// them as well.
		if (e instanceof GException)
			ne = ((GException) e).getNestedError();
		else if (e instanceof InvocationTargetException)
			ne = ((InvocationTargetException) e).getTargetException();
		else if (null != e) {
			ne = ExceptionUtil.getNestedException(e);
		}
		return ne;
	}

	/**
	 * Returns the nested error.
	 * 
	 * @return Throwable - The nested error if any or null if none is nested.
	 */
	public Throwable getNestedError() {
		return getCause();
	}

	/**
	 * Returns the exception that matches the given exceptionClass which is
	 * either one of the nested exceptions on the exception path or
	 * <CODE> null </CODE> if none of them matches<br>
	 * If you just want the first exception that is not a GException, use
	 * getNestedException().<br>
	 * The method searches exceptions jump by jump, it will return the topmost
	 * exception in the path that matches the descriped one.
	 *
	 * @return Throwable The matching Exception on the way or null
	 * @param _cTarget The kind of exception that you want to find (i.e.
	 *  RemoveException, or Ex.class)
	 * @see getNestedError()
	 */
	public Throwable getNestedError(Class _cTarget) {
		Throwable e = null;
		// A match needs the exception to be an instance of _cTarget or of a subclass of it. The
		// search continues only through GException causes.
		if (_cTarget.isInstance(this))
			e = this;
		else if (null != getCause() && _cTarget.isInstance(getCause()))
			e = getCause();
		else if (getCause() instanceof GException)
			e = ((GException) getCause()).getNestedError(_cTarget);
		return e;
	}

	/**
	 * Returns the exception that matches the given exceptionClass which is
	 * either one of the nested exceptions on the exception path or
	 * <CODE> null </CODE> if none of them matches<br>
	 * If you just want the first exception that is not a GException, use
	 * getNestedException().<br>
	 * The method searches exceptions jump by jump, it will return the topmost
	 * exception in the path that matches the descriped one.
	 *
	 * @return Throwable The matching Exception on the way or null
	 * @param _sTarget The kind of exception (the its class name) that you want
	 *  to find (i.e. RemoveException, or Ex.class)
	 * @see getNestedError()
	 */
	public Throwable getNestedError(String _sTarget) {
		Throwable e = null;
		// Class names are compared exactly. The search stops at the first cause that is not a
		// GException.
		if (this.getClass().getName().equals(_sTarget))
			e = this;
		else if (null != getCause() && getCause().getClass().getName().equals(_sTarget))
			e = getCause();
		else if (getCause() instanceof GException)
			e = ((GException) getCause()).getNestedError(_sTarget);
		return e;
	}

	/**
	 * Returns the stack trace recorded when this exception was created.
	 *
	 * @return The stack trace as string
	 */
	public String getStackTraceString() {
		return this.m_sStackTrace;
	}

	/**
	 * Sets the recorded stack trace string.
	 *
	 * @param _sStackTrace The stack trace as string
	 */
	public void setStackTrace(String _sStackTrace) {
		// Overloads Throwable.setStackTrace. It changes only the recorded string, not the printed
		// frames.
		this.m_sStackTrace = _sStackTrace;
	}

	/**
	 * Print the full stack-trace, i.e. the complete bottom-up stack unravelling
	 * done by GException-s.
	 *
	 * @param s The targeet PrintStream to use for printing the stack trace
	 */
	public void printStackTraceExtended(PrintStream s) {
		// The standard Throwable trace already includes the "Caused by" sections of nested causes.
		printStackTrace(s);
		return;
	}

	/**
	 * Print the full stack-trace, i.e. the complete bottom-up stack unravelling
	 * done by GException-s to System.err.
	 */
	public void printStackTraceExtended() {
		printStackTraceExtended(System.err);
		return;
	}

	/**
	 * Adds the message of the given exception and, recursively, of its nested
	 * exceptions to the given list, outermost first.
	 *
	 * @param gex The exception to describe
	 * @param errorMsgStack The list collecting the messages
	 */
	private void addErrorMsgToErrorMsgStack(GException gex, List errorMsgStack) {
		// Links that have a cause are shown as "{ level. message (id) }". A plain cause adds an
		// entry with its own message.
		StringBuffer sbMsg = new StringBuffer();
		Throwable nestedErr = gex.getNestedError();
		if (nestedErr != null) {
			sbMsg.append("\n\t{ ");
			sbMsg.append(gex.m_level);
			sbMsg.append(". ");
		}
		sbMsg.append(gex.getLocalizedMessage());
		sbMsg.append(" (");
		sbMsg.append(gex.getErrorID());
		sbMsg.append(")");

		if (nestedErr != null) {
			sbMsg.append(" }");
		}
		errorMsgStack.add(sbMsg.toString());
		if (nestedErr != null) {
			if (nestedErr instanceof GException) {
				addErrorMsgToErrorMsgStack((GException) nestedErr, errorMsgStack);
			} else {
				StringBuffer sbMsg1 = new StringBuffer();
				sbMsg1.append("\n\t{ ");
				sbMsg1.append(nestedErr.getLocalizedMessage());
				sbMsg1.append(" }");
				errorMsgStack.add(sbMsg1.toString());
			}
		}
	}

	/**
	 * Returns the error id of the deepest nested GException with a non-zero id.
	 */
	private long getEmbeddedErrorId(GException gex) {
		// Descends only while the nested GException has a non-zero id. A zero id or a plain cause
		// stops the descent at the current exception.
		Throwable nestedErr = gex.getNestedError();
		if (nestedErr != null) {
			if (nestedErr instanceof GException && ((GException) nestedErr).getErrorID() != 0) {
				return getEmbeddedErrorId((GException) nestedErr);
			} else {
				return gex.getErrorID();
			}
		} else {
			return gex.getErrorID();
		}
	}

	/**
	 * Returns the localized message of the deepest nested GException.
	 */
	private String getEmbeddedErrorMessage(GException gex) {
		// Descends through GException causes only. A plain cause ends the walk at its wrapper.
		Throwable nestedErr = gex.getNestedError();
		if (nestedErr != null) {
			if (nestedErr instanceof GException) {
				return getEmbeddedErrorMessage((GException) nestedErr);
			} else {
				return gex.getLocalizedMessage();
			}
		} else {
			return gex.getLocalizedMessage();
		}
	}
}
