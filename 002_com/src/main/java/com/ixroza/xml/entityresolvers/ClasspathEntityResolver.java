/*
 * Resolves XML entities by mapping the public id to a class-path resource name and opening that
 * resource. It returns null when the id is unmapped or nothing is found. With traceOn set, each
 * successful load is printed to standard output.
 */
package com.ixroza.xml.entityresolvers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ClasspathEntityResolver implements EntityResolver {

  private Map publicIdToClasspathResourceNameMap = null;
  private boolean traceOn = false;

  public ClasspathEntityResolver() {
  }

  public void setPublicIdToClasspathResourceNameMap(Map publicIdToClasspathResourceNameMap) {
    // Copies the entries into a case-insensitive map, so public ids match in any letter case and
    // later changes to the caller's map are not seen.
    CaseInsensitiveMap map = new CaseInsensitiveMap();
    map.putAll(publicIdToClasspathResourceNameMap);
    this.publicIdToClasspathResourceNameMap = map;
  }

  public InputSource resolveEntity(String publicid, String systemid) throws SAXException, IOException {
    if (publicIdToClasspathResourceNameMap != null && publicIdToClasspathResourceNameMap.containsKey(publicid)) {
      String classpathResourceName = (String) publicIdToClasspathResourceNameMap.get(publicid);
      // A name without a leading slash is looked up first relative to this class's package, then
      // from the class-path root. For example, "schemas/a.xsd" is tried under
      // com/ixroza/xml/entityresolvers/ before /schemas/a.xsd. Any exception in the second attempt
      // gives null.
      InputStream istrm = getClass().getResourceAsStream(classpathResourceName);
      if (istrm != null) {
        if (traceOn) {
          System.out.println("Loaded from by getResourceAsStream:" + classpathResourceName);
        }

        return new InputSource(istrm);
      }
      else {
        try {
          URL url = getClass().getResource("/" + classpathResourceName);
          if (url == null) {
            return null;
          }
          else {
            if (traceOn) {
              System.out.println("Loaded from by getResourceAsStream: /" + classpathResourceName);
            }
            return new InputSource(url.openStream());
          }
        }
        catch (Exception ee) {
          return null;
        }
      }
    }
    return null;
  }


  public void setTraceOn(boolean traceOn) {
    this.traceOn = traceOn;
  }
}
