/*
 * Declares a lookup that returns a content type for a file name.
 */
package com.ixroza.mime;

public interface Mimetypes {
    public String getContentType(String fileName);
}
