/*
 * Static helpers that walk a Throwable's getCause() chain until it ends in null. They find a link
 * by exact class name or by ErrorCode, pick the innermost GError with a non-zero code, and print a
 * stack trace into a string.
 */
package com.pelvovex.fw.exception;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

/**
 * <p>Description: Utilities for GErrors API/SPI</p>
 */
public class ExceptionUtil
{
  /**
   * Looks one level deep only; any other type, and null, yields null.
   */
  public static Throwable getNestedException(Throwable e)
  {
    Throwable ne = null;
    if (e instanceof GException)
      ne = ((GException)e).getNestedError();
    else if (e instanceof InvocationTargetException)
      ne = ((InvocationTargetException)e).getTargetException();
    return ne;
  }

  public static Throwable getNestedException(Throwable throwable, Class clazz)
  {
    String name = clazz.getName();
    while( throwable != null )
    {
      // This is an exact name match, so a subclass of clazz does not count. The outermost match,
      // possibly throwable itself, is returned.
      if( throwable.getClass().getName().equals(name) )
      {
        return throwable;
      }
      throwable = throwable.getCause();
    }
    return null;
  }

  public static boolean hasNestedException(Throwable throwable, Class clazz)
  {
    return (getNestedException(throwable, clazz) != null);
  }

  public static GError getNestedException(Throwable throwable,
                                        ErrorCode errorCode)
  {
    while (throwable != null)
    {
      if (throwable instanceof GError)
      {
        GError ge = (GError)throwable;
        ErrorCode ec = ((GError)throwable).getErrorCode();
        // errorCode must not be null, since equals is called on it.
        if (errorCode.equals(ec))
        {
          return ge;
        }
      }
      throwable = throwable.getCause();
    }
    return null;
  }

  public static boolean hasNestedException(Throwable throwable, ErrorCode errorCode)
  {
    return (getNestedException(throwable, errorCode) != null);
  }

  public static GError getDeepestNestedGError(Throwable throwable)
  {
    GError result = null;
    while (throwable != null)
    {
      // Later matches overwrite result, so the innermost wins: for A(500) caused by B(0) caused by
      // C(503), C is returned.
      if (throwable instanceof GError && ((GError)throwable).getErrorCode().toNumericCode() != 0)
      {
        result = (GError)throwable;
      }

      throwable = throwable.getCause();
    }

    return result;
  }

  public static String getExceptionStackTraceAsString(Throwable e)
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    String stkTrace = sw.getBuffer().toString();
    // The text was copied before closing, and an IOException from closing is ignored.
    pw.close();
    try
    {
      sw.close();
    }
    catch (IOException ioEx)
    {
      ;
    }
    ;
    return stkTrace;
  }
}
