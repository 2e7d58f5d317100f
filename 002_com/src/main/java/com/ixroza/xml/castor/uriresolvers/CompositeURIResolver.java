/*
 * Chains several Castor URI resolvers and tries them in array order. A location whose reader is
 * non-null is returned at once. Otherwise the last non-null location seen is kept as a fallback.
 */
package com.ixroza.xml.castor.uriresolvers;

import com.pelvovex.fw.log.Log;

import java.io.IOException;

import org.exolab.castor.net.URIException;
import org.exolab.castor.net.URILocation;
import org.exolab.castor.net.URIResolver;

public class CompositeURIResolver implements URIResolver {

  Log log = Log.getLog(CompositeURIResolver.class); 
  
  public CompositeURIResolver() {
  }

  private URIResolver[] uriResolvers = null;

  public void setUriResolvers(URIResolver[] uriResolvers) {
    this.uriResolvers = uriResolvers;
  }

  /**
   * An exception from a delegate is logged and the next delegate is tried. If no delegate gives a
   * location, including when no delegates are set, a URIException is thrown.
   */
  public URILocation resolve(String href, String base) throws URIException {
    URILocation uriLocation = null;
    if (uriResolvers != null) {
      for (int i = 0; i < uriResolvers.length; i++) {
        try {
          URILocation localLocation = uriResolvers[i].resolve(href, base);
          if(localLocation != null) {
          uriLocation = localLocation;
          if(localLocation.getReader() != null) {
            return localLocation;
          }
          }
        } catch(Exception e) {
          log.error(e);
        }
      }
    }
    if (uriLocation != null) {
      return uriLocation;
    } else {
      throw new URIException("could not resolve href="+href + ", base="+base);
    }
  }

  /**
   * Uses the same search as resolve, but only IOExceptions from a delegate are logged and skipped.
   * When nothing is found it returns null instead of throwing.
   */
  public URILocation resolveURN(String urn) throws URIException {
    URILocation uriLocation = null;
    if (uriResolvers != null) {
      for (int i = 0; i < uriResolvers.length; i++) {
        try {
          URILocation loc = uriResolvers[i].resolveURN(urn);
          if(loc != null) {
            uriLocation = loc;
            if(loc.getReader() != null) {
              return loc;
            }
          }
        } catch(IOException io) {
          log.error(io);
        }
      }
    }

    return uriLocation;
  }

}
