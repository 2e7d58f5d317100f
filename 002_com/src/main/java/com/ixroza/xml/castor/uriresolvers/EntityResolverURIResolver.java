/*
 * Adapts a SAX EntityResolver to Castor's URIResolver interface, wrapping the resolved
 * InputSource's byte stream in a URILocation. setEntityResolver must be called before resolving.
 */
package com.ixroza.xml.castor.uriresolvers;

import java.io.IOException;

import org.exolab.castor.net.URIException;
import org.exolab.castor.net.URILocation;
import org.exolab.castor.net.URIResolver;
import org.exolab.castor.net.util.URILocationImpl;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EntityResolverURIResolver implements URIResolver {

  private EntityResolver entityResolver;

  public EntityResolverURIResolver() {
  }

  public URILocation resolve(String href, String documentBase) throws URIException {
    
    URILocation uriLocation = null;
    // ResolverUtil combines the href with the document base, and the result is passed as both the
    // public id and the system id.
    href = ResolverUtil.resolveAsString(href, documentBase);
    try {
      InputSource source = entityResolver.resolveEntity(href, href);
      if (source != null)
        return new URILocationImpl(source.getByteStream(), href);
      else {
        // A null InputSource becomes an exception, which a CompositeURIResolver logs before moving
        // on to its next resolver.
        throw new URIException("could not resolve href="+href + ", base="+documentBase);
      }
    } catch (SAXException e) {
      throw new URIException(e.getMessage(), e);
    } catch (IOException e) {
      throw new URIException(e.getMessage(), e);
    }
  }

  public URILocation resolveURN(String urn) throws URIException {
    return resolve(urn, null);
  }

  public void setEntityResolver(EntityResolver entityResolver) {
    this.entityResolver = entityResolver;
  }

}
