/*
 * Asks a list of SAX entity resolvers in array order and returns the first non-null InputSource.
 * It returns null when none resolves or no list is set.
 */
package com.ixroza.xml.entityresolvers;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CompositeEntityResolver implements EntityResolver {

  private EntityResolver[] entityResolvers = null;

  public CompositeEntityResolver() {
    super();
  }

  /**
   * @param entityResolvers the entityResolvers to set
   */
  public void setEntityResolvers(EntityResolver[] entityResolvers) {
    this.entityResolvers = entityResolvers;
  }

  public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
    if (entityResolvers != null) {
      for (int i = 0; i < entityResolvers.length; i++) {
        // Exceptions from a delegate are not caught, so one failing resolver ends the whole
        // search.
        InputSource is = entityResolvers[i].resolveEntity(publicId, systemId);
        if (is != null) {
          return is;
        }
      }
    }

    return null;
  }

}
