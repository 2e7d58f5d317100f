package com.pelvovex.fw.lbha.router;

import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.transport.TransportException;
import com.pelvovex.fw.util.PropertyUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds a routing table from properties named "transport.route.*" and rewrites a URL by the
 * longest table key that prefixes it.
 */
public class RoutingTableWrapper {

	private static final Log log = Log.getLog(RoutingTableWrapper.class);
	
	public static final String PROP_TRANSPORT_ROUTING_TABLE = "transport.route";
	
	/**
	 * Returns null, not an empty map, when the list is null or empty. Every element must be a
	 * String or the cast throws ClassCastException.
	 */
	private static Map getTransportRoutingMapFromList(ArrayList list) {
		
		Map transportRouteMap = null;
		
		if (list != null && list.size() > 0) {
			String [] strList = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				strList[i] = (String)list.get(i);
			}
			transportRouteMap = getTransportRoutingMapFromList(strList);
		}
		return transportRouteMap;
	}
	/**
	 * Return transport routing resources filled into a map.
	 * 
	 * @return Map
	 */
	private static Map getTransportRoutingMapFromList(String[] list) {
		
		Map transportRouteMap = new HashMap();
		
		// A null array gives an empty map rather than null.
		for (int i=0; list != null && i < list.length; i++) {

			String transportRoute = list[i];
			if (transportRoute != null) {
				
				int index = transportRoute.indexOf(",");
				// Skips entries with no comma, a comma in first place (empty key) or a trailing
				// comma (empty value). Only the first comma splits, so the value may itself
				// contain commas.
				if (index > 0 && !transportRoute.endsWith(",")) {
					
					// Example: "/,http://192.168.10.211:8086", the first part
					// will be used as a key and the second part will be value
					// in the map.
					
					String key = transportRoute.substring(0, index).trim();
					String value = transportRoute.substring(index + 1).trim();
					
					// If two entries share a key, the later one overwrites the earlier one.
					transportRouteMap.put(key, value);
				}
			}
		}
		return transportRouteMap;
	}
	
	/**
	 * Returns a transport routing table as a java.util.Map from the 
	 * properties supplied in the argument. If no properties
	 * are found that match the transport.properties routing table parameters
	 * then null is returned.
	 * 
	 * @param properties The properties containing the transport.properties
	 * routing resources.
	 * 
	 * @return A Map of routing resources or null of no resources found.
	 */
	public static Map getRoutingTable(Map properties) {
		
		String propertyPrefix = PROP_TRANSPORT_ROUTING_TABLE;
		// The trailing dot makes only "transport.route.<name>" keys match. A bare
		// "transport.route" key is not picked up.
		if (!propertyPrefix.endsWith(".")) {
			propertyPrefix += ".";
		}
		
		List propertyKeys = new ArrayList(properties.keySet());
		ArrayList transportMapList = new ArrayList();
		
		for (int i=0; i < propertyKeys.size(); i++) {
			
			// Property keys must be Strings. The matching values are cast to String later.
			if (((String)propertyKeys.get(i)).startsWith(propertyPrefix)) {
				transportMapList.add(properties.get(propertyKeys.get(i)));
			}
		}
		
		// Null when no property matched, because the list overload returns null for an empty list.
		return getTransportRoutingMapFromList(transportMapList);
	}
	
	/**
	 * Returns a transport routing table as a java.util.Map from the 
	 * transport.properties configuration. If the routing settings
	 * cannot be read, null is returned.
	 * 
	 * @return A Map of routing resources or null if they cannot be read.
	 */
	public static Map getRoutingTable() {
		
		try {
			String[] transportRoutes = PropertyUtil.getSubPropertyValues(
					PROP_TRANSPORT_ROUTING_TABLE, null);
			return getTransportRoutingMapFromList(transportRoutes);
		} 
		catch (Exception ex) {
			// Any failure reading properties yields null. getRoutedUrl then returns null for every
			// destination.
			return null;
		}
	}
	
	/**
	 * Returns a URL as a String that has been routed for the supplied
	 * destinationURL. If destinationUrl or routingTable is null, null is
	 * returned. If the destination URL does not match anything in the
	 * routing table, the supplied destinationURL is returned.
	 * 
	 * @param routingTable The transport routing table that has a URL
	 * prefix as key and the URL it should be mapped to as the value.
	 * The longest matching prefix is used.
	 * 
	 * @param destinationUrl The URL to route.
	 * 
	 * @return The routed URL, the destination URL or null.
	 * @throws TransportException If a URL cannot be parsed.
	 */
	public static String getRoutedUrl(Map routingTable, String destinationUrl) 
		throws TransportException {

		if (destinationUrl == null) {
			return null;
		}
		if (routingTable == null) {
			return null;
		}
		
		// Prefix matching ignores case on both the key and the destination.
		String destinationUrlLC = destinationUrl.toLowerCase();
		
		String match = "";
		Iterator it = routingTable.keySet().iterator();
		while (it.hasNext()) {
			
			String key = (String)it.next();
			
			// A partial match at the start
			if (key != null && 
					destinationUrlLC.startsWith(key.toLowerCase()) && 
					(match.length() < key.length())) {
					
					match = key;
			}
		}
		
		if (match.length() == 0) {
			return destinationUrl; // No routing required
		}
		
		log.trace("Routing table match on [" + match + "]");
		
		String routingUrl = (String)routingTable.get(match);
		
		if (routingUrl == null) {
			return destinationUrl; // No routing required
		}
		
		log.trace("Routing table routed URL [" + routingUrl + "]");
		
		try {
			URI uri = new URI(routingUrl);
			URI destination = new URI(destinationUrl);

			String routingPath = uri.getPath();
			String destPath = destination.getPath();
			
			if (routingPath == null || routingPath.trim().length() == 0) {
				routingPath = "";
			}
			else {
				routingPath = routingPath.trim();
			}
			
			if (destPath == null || destPath.trim().length() == 0) {
				destPath = "";
			}
			else {
				destPath = destPath.trim();
			}
			if (!destPath.startsWith("/")) {
				destPath = "/" + destPath;
			}
			// Strips every trailing slash so the join with destPath, which always starts with "/",
			// has exactly one separator.
			while (routingPath.endsWith("/")) {
				routingPath = routingPath.substring(0, routingPath.lastIndexOf('/'));
			}
			routingUrl = routingPath + destPath;
			if (!routingUrl.startsWith("/")) {
				routingUrl = "/" + routingUrl;
			}
			return uri.getScheme() + "://" + uri.getHost() + 
				(uri.getPort() == -1 ? "" : ":" + uri.getPort()) + routingUrl +
				(destination.getRawQuery() == null ? "" : "?" + destination.getRawQuery()) +
				(destination.getRawFragment() == null ? "" : "#" + destination.getRawFragment());
		} 
		catch (URISyntaxException e) {
			throw new TransportException(e);
		}
	}
}
