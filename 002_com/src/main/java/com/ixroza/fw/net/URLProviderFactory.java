/*
 * Builds a URL object from its string form.
 */
package com.ixroza.fw.net;

public interface URLProviderFactory
{
    public URL createURL (String url);
}
