/*
 * Carries an error code and its context arguments as an unchecked exception, and turns them into a
 * message through a MessageSource. Localization is lazy: getMessage asks getLocalizedMessage,
 * which on first use localizes with the default MessageSource and locale when the code's numeric
 * value is positive. localize passes the same locale down to a direct cause that is also a GError.
 * Until a localization succeeds, messages fall back to Throwable's own, which is the cause's text
 * or null.
 */
package com.pelvovex.fw.exception;

import com.pelvovex.fw.message.MessageSource;
import com.pelvovex.fw.message.MessageSourceFactory;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Unchecked twin of {@link GException}: an error code with its context, localized through a
 * MessageSource, for code paths that cannot declare a checked exception.
 */
public class RuntimeGException extends RuntimeException implements GError {

    private ErrorCode code;
    private Object[] context;
    /**
     * Set together with locale by a successful localize; a null locale means not yet localized.
     */
    private String localizedMessage;
    private Locale locale;

    public RuntimeGException(Throwable cause) {
        this(cause, ErrorCode.NO_ERROR_CODE, null);
    }

    public RuntimeGException(ErrorCode code, Object[] context) {
        this(null, code, context);
    }

    public RuntimeGException(Throwable cause, ErrorCode code, Object[] context) {
        super(cause);
        this.code = code;
        this.context = context;
    }

    public ErrorCode getErrorCode() {
        return code;
    }

    public Object[] getContext() {
        return context;
    }

    public String getMessage() {
        String message = getLocalizedMessage();
        // A blank localized text, such as all spaces, also falls back to the Throwable message.
        return message == null || message.trim().length() == 0 ? super.getMessage() : message;
    }

    public String getLocalizedMessage() {
        // A failed or missing lookup leaves locale null, so the lookup is tried again on every
        // call.
        if (locale == null && code != null && code.toNumericCode() > 0) {
            try {
                localize(MessageSourceFactory.getDefault());
            } catch (FrameworkException e) {
                return super.getMessage();
            }
        }
        return locale == null ? super.getMessage() : localizedMessage;
    }

    public Locale getLocale() {
        return locale;
    }

    public Throwable getRootCause() {
        Throwable cause = this;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    public ErrorCode getRootErrorCode() {
        ErrorCode rootCode = code;
        // Keeps the code of the deepest GError in the chain: for this exception with code A,
        // caused by an IOException caused by a GError with code B, the result is B; with no GError
        // below, it is this exception's own code.
        for (Throwable cause = getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof GError) {
                rootCode = ((GError) cause).getErrorCode();
            }
        }
        return rootCode;
    }

    public boolean localize(MessageSource messages) {
        return localize(messages, Locale.getDefault());
    }

    public boolean localize(MessageSource messages, Locale locale) {
        try {
            String message = messages.getFormattedMessage(locale, code.toString(), context);
            if (message == null) {
                return false;
            }
            localizedMessage = message;
            this.locale = locale;
            // Only the direct cause is localized here, with the same MessageSource and locale.
            if (getCause() instanceof GError) {
                ((GError) getCause()).localize(messages, locale);
            }
            return true;
        } catch (MissingResourceException e) {
            return false;
        }
    }
}
