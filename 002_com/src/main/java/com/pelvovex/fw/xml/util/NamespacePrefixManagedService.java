/*
 * Rebuilds the injected NamespacePrefixMappings from configuration updates. setMappings must
 * supply the target before a non-null update arrives.
 */
package com.pelvovex.fw.xml.util;

import com.pelvovex.fw.config.osgi.ManagedServiceSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.osgi.service.cm.ConfigurationException;

public class NamespacePrefixManagedService extends ManagedServiceSupport {
  private NamespacePrefixMappings mappings;

  public void setMappings(NamespacePrefixMappings mappings) {
    this.mappings = mappings;
  }

  @Override
  public void updated(Map props) throws ConfigurationException {
    if(props == null)
      return;

    Map current = new HashMap();
    for(Iterator names = props.keySet().iterator(); names.hasNext(); ) {
      String name = (String) names.next();
      // If the property starts with the mapping base then add it
      if(name.startsWith(NamespacePrefixMappings.MAPPING_CONFIG_PROPERTY)) {
        String uri = (String) props.get(name);
        // The prefix is the text after the base name and one separator, so
        // namespace.prefix.mapping.soap gives soap.
        String prefix = name.substring(NamespacePrefixMappings.MAPPING_CONFIG_PROPERTY.length() + 1);

        current.put(prefix, uri);
      }
    }

    // The collected pairs replace all existing mappings instead of merging with them.
    this.mappings.setMappings(current);
  }
}
