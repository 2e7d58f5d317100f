package com.pelvovex.fw.util;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * PropertyUtil is a model that stores properties read from Config file   
 *
 */
public class PropertyUtil {
		
	//the following HashMap holds the message level security values
	// READ from Config file.
	private static Map msgLevelSecMap = new HashMap();
	
	//this is a static block. It is run only once when this class is loaded
	// the purpose here is to read in the following Config file property
	// message_level_security and fill the HashMap. This needs to be 
	// read only ONCE and not for every message.	
	static {
		// Failures here are only reported on stderr. The class still loads, with whatever entries
		// were read.
		try {
			String propertyPrefix = "transport.message_level_security.";
			String[] subProperties = Config.getSubPropertyValueNames(propertyPrefix);
			for (int i = 0; i < subProperties.length; i++) {
				String propName = propertyPrefix + subProperties[i];
				try {
					//This is the key of HashMap
					String protocol = subProperties[i];			
					// Blank sub-names are skipped, so the map never has an empty-string key.
					if(protocol.trim().length() > 0)
					{
						// e.g. transport.message_level_security.HTTP=optional
						String value = Config.getString(propName);
						// The value is a security level: either "required"
						// or "optional"
						if (value == null || !value.trim().equals("required")) {
							value = "optional";
						}
						// Keyed by the sub-name after the prefix, e.g. "HTTP".
						msgLevelSecMap.put(protocol, value.trim());
					}
				} catch (Exception ex) {
					// skip properties that cannot be read
				}
			}
		} catch (Throwable th) {
			System.err.println("message_level_security properties from Config file could not be read");
		}
	}
	
	public static String[] getSubPropertyValues(String property, String defaultValue) throws GException {
		String[] values = null;
		
		try {
			String propertyPrefix = property + ".";
			
			String[] subProperties = Config.getSubPropertyValueNames(propertyPrefix);
			// Sub-properties take priority. Otherwise the property itself, or the default, becomes
			// the single element, so the array always has at least one element, possibly null.
			if (subProperties.length > 0) {
				values = new String[subProperties.length];
				
				for (int i = 0; i < subProperties.length; i++) {
					values[i] = Config.getString(propertyPrefix + subProperties[i]);
				}
			} else {
				values = new String[1];
				
				values[0] = Config.getString(property, defaultValue);
			}
			
			return values;
		} catch (Exception ex) {
			// Any config failure is wrapped in a GException that names the property.
			throw GException.packageException(GException.class, ex, "Error occurred while retrieving sub-properties of '" + property + "'.");
		}
	}
	
	public static String[] getRegistryManagerURLs() throws GException {
		return getSubsystemURLs(IConstants.SUBSYSTEM_TYPE_RM);
	}
	
	public static String[] getPolicyManagerURLs() throws GException {
		return getSubsystemURLs(IConstants.SUBSYSTEM_TYPE_PM);
	}
	
	/**
	 * SUBSYSTEM_TYPE_PM selects the policy manager URLs, SUBSYSTEM_TYPE_RM the registry manager
	 * URLs, and any other value gives null.
	 */
	private static String[] getSubsystemURLs(int subsystemType) throws GException {
		switch (subsystemType) {
			case IConstants.SUBSYSTEM_TYPE_PM:				
				return PropertyUtil.getSubPropertyValues("pm.proxy.url", "http://localhost:9903/pmengine");
			case IConstants.SUBSYSTEM_TYPE_RM:
				// Two different protocols are allowed for one instance
				// So RM proxy URL can be:
				//rm.proxy.url.rm.http=http://localhost:9911/rmengine		
				//rm.proxy.url.rm.https=https://localhost:9902/rmengine
				String [] containerNames = Config.getSubPropertySubNames("rm.proxy.url");
				//b/c it is possible that there are more than one containers 
		   		//i.e. SB App name. Make sure we get all of them
		   		if (containerNames != null && containerNames.length > 0) {
		   			ArrayList urls = new ArrayList();
		   			for(int i = 0; i < containerNames.length; i ++) {
		   				String containerName = containerNames[i];
		   				// Each container adds its http URL and then its https URL, skipping
		   				// missing ones. The result can be empty.
		   				String httpUrl = Config.getString ("rm.proxy.url" + "." + containerName + "." + "http");
		   				String httpsUrl = Config.getString ("rm.proxy.url" + "." + containerName + "." + "https");
		    			if (httpUrl != null) {
		    				urls.add(httpUrl);
		    			}
		    			if (httpsUrl != null) {
		    				urls.add(httpsUrl);
		    			}
		   			}
		   			String[] urlArray = new String[urls.size()];
		   			urls.toArray(urlArray);
					return urlArray;
				} 
		   		
				// Used only when no container sub-names exist under rm.proxy.url.
				return new String[] {"http://localhost:9901/rmengine"};
			default:
				return null;
		}
	}
	
	public static int getSessionTimeoutInSeconds() throws GException {
		// The default of 240 minutes gives 14400 seconds.
		return getSessionTimeoutInMinutes()*60;
	}
	
	public static int getSessionTimeoutInMinutes() throws GException {
		return Config.getInt("SESSION.TIMEOUT.MINUTES", IConstants.DEFAULT_SESSION_TIMEOUT_IN_MINS);
	}

	public static Map getTransportRoutingMap() throws GException {
		String[] transportRoutes = PropertyUtil.getSubPropertyValues("transport.route", null);
		return getTransportRoutingMapFromList(transportRoutes);
	}

	public static Map getTransportRoutingMapFromList(ArrayList list) {
		Map transportRouteMap = null; 
		// A null or empty list gives a null map.
		if (list != null && list.size() > 0) {
			String[] strList = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				strList[i] = (String) list.get(i);
			}
			transportRouteMap = getTransportRoutingMapFromList(strList);
		}
		return transportRouteMap;
	}
	
	public static Map getTransportRoutingMapFromList(String[] list) {
		Map transportRouteMap = null;
		
		for (int i = 0; list != null && i < list.length; i++) {
			String transportRoute = list[i];
			
			if (transportRoute != null) {
				int index = transportRoute.indexOf(",");
				
				// The expected form is "key,value". Entries with no comma, a leading comma or a
				// trailing comma are skipped. Splitting at the first comma turns "a,b,c" into key
				// "a" and value "b,c".
				if (index > 0 && !transportRoute.endsWith(",")) {
					String key = transportRoute.substring(0, index).trim();
					String value = transportRoute.substring(index + 1).trim();

					if (transportRouteMap == null) {
						transportRouteMap = new HashMap();
					}

					transportRouteMap.put(key, value);
				}
			}
		}
		
		// Returns null rather than an empty map when no entry is valid.
		return transportRouteMap;
	}
	
	
	// Default value is required. 
	public static String getMessageLevelSecurity(int protocolInt) {
		// Protocol 0 is always "required", without consulting the map.
		if(protocolInt == 0)
			return "required";
		String msgLevelSecValue = (String)
			msgLevelSecMap.get(PropertyUtil.getProtocolName(protocolInt));
		if(msgLevelSecValue == null) {
			// Did not set the Config file.  Use REQUIRED as default.
			return "required";
		}
		return msgLevelSecValue;
	}

	/*
	 * Return protocol in the concise format. 
	 * e.g HTTP = HTTP, not Http;
	 */
	public static String getProtocolName(int protocolId) {
		// Ids 4 and 5 both give "JMS" and so share one setting. Unknown ids give "", which never
		// matches an entry and so falls back to "required".
		switch (protocolId) {
			case 2:
				return "HTTP";
			case 4:
				return "JMS";
			case 5:
				return "JMS";
			case 8:
				return "HTTPS";
			default:
				return "";
		}
	}
	
}
