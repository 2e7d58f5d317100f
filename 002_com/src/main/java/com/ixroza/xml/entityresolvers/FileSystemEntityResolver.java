/*
 * Resolves XML entities by mapping the public id, ignoring case, to a file path and opening that
 * file. It returns null when the id is unmapped or no matching file exists. With traceOn set, the
 * absolute path of each file opened is printed.
 */
package com.ixroza.xml.entityresolvers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FileSystemEntityResolver implements EntityResolver {

  private Map publicIdToClasspathResourceNameMap = null;
  private boolean traceOn = false;
  private String schemasDir;

  public FileSystemEntityResolver() {
  }

  /**
   * The entries are copied into a case-insensitive map, so later changes to the caller's map are
   * not seen.
   */
  public void setPublicIdToClasspathResourceNameMap(Map publicIdToClasspathResourceNameMap) {
    CaseInsensitiveMap map = new CaseInsensitiveMap();
    map.putAll(publicIdToClasspathResourceNameMap);
    this.publicIdToClasspathResourceNameMap = map;
  }

  public InputSource resolveEntity(String publicid, String systemid) throws SAXException, IOException {
    if (publicIdToClasspathResourceNameMap != null && publicIdToClasspathResourceNameMap.containsKey(publicid)) {
      String fileSystemResourceName = (String) publicIdToClasspathResourceNameMap.get(publicid);
      File file = new File(fileSystemResourceName);
      // A path that does not exist as given (taken relative to the working directory when not
      // absolute) is retried under schemasDir. For example, a mapping to "a.xsd" with schemasDir
      // "schemas" opens schemas/a.xsd when a.xsd itself is missing.
      if(!file.exists() && schemasDir != null) {
        // try relative to the schemas dir
        file = new File(schemasDir, fileSystemResourceName);
      }

      InputStream istrm = null;
      if(file.exists()) {
        istrm = new FileInputStream(file);
      }
      
      if (istrm != null) {
        if (traceOn) {
          System.out.println("Loaded from by fileSystem: "+ file.getAbsolutePath());
        }

        return new InputSource(istrm);
      }
   }
    return null;
  }


  public void setTraceOn(boolean traceOn) {
    this.traceOn = traceOn;
  }

  public void setSchemasDir(String schemasDir) {
    this.schemasDir = schemasDir;
  }
}
