/*
 * Declares a resource whose content opens as an InputStream, either plainly or on behalf of a
 * given Subject.
 */
package com.ixroza.fw.net;

import com.pelvovex.fw.exception.GException;

import java.io.InputStream;

import javax.security.auth.Subject;

public interface URL
{
    public InputStream openStream ()
                           throws GException;
    public InputStream openStream (Subject subject)
                           throws GException;
}
