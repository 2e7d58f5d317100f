package com.ixroza.xml.castor.uriresolvers;

import org.exolab.castor.net.util.URIUtils;

/**
 * Resolves an href against a document base, as Castor does when it loads a schema.
 */
public class ResolverUtil {

  private ResolverUtil() {
  }

  public static String resolveAsString(String href, String documentBase) {
    return URIUtils.resolveAsString(href, documentBase);
  }
}
