/*
 * Resolves XML entities by mapping the public id to a resource name and loading that resource from
 * the OSGi bundle whose context was supplied through setBundleContext.
 */
package com.ixroza.xml.entityresolvers;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BundleEntityResolver implements EntityResolver, BundleContextAware {
  private BundleContext context;
  private Map publicIdToResourceNameMap;
  
  public BundleEntityResolver() {
  }
  
  public void setPublicIdToResourceNameMap(Map publicIdToResourceNameMap) {
    this.publicIdToResourceNameMap = publicIdToResourceNameMap;
  }

  public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
    // Lookup here is case-sensitive. An unmapped id, or a resource missing from the bundle, gives
    // null so a composite resolver can try the next source. Map values must be Strings.
    if(publicIdToResourceNameMap != null && publicIdToResourceNameMap.containsKey(publicId)) {
      String resourceName = (String) publicIdToResourceNameMap.get(publicId);
      URL url = context.getBundle().getResource(resourceName);
      if(url != null) {
        return new InputSource(url.openStream());
      }
    }
    return null;
  }
  
  public void setBundleContext(final BundleContext context) {
    this.context = context;
  }


}
