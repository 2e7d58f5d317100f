package com.pelvovex.fw.dems.util;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.util.IConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PropertyUtil {

   private static Map msgLevelSecMap;

   static {
      // get the transport.message_level_security properties and validate them at startup.
      msgLevelSecMap = new HashMap();
      try {
         String propertyPrefix = "transport.message_level_security.";
         String[] subProperties = Config.getSubPropertyValueNames(propertyPrefix);
         for (int i = 0; i < subProperties.length; i ++) {
            String propName = propertyPrefix + subProperties[i];
            try {
               String protocol = subProperties [i];
               if (protocol.trim().length() > 0) {
                  String value = Config.getString(propName);
                  if (value != null && value.trim().equals("required")) {
                     value = "required";     // set it to required.
                  } else {
                     value = "optional";     // set global property to optional if it is wrongly defined.
                  }
                  msgLevelSecMap.put(protocol, value);
               }
            } catch (Exception ex) {}
         }
      } catch (Throwable th) {
         System.err.println("message_level_security properties from Config file could not be read");
      }
   }

/**
   * Returns a String array of values for the property subpaths.
   * <br>
   * If it based on the following, VALUE1 and VALUE2 will be returned by this method:
   * <br>
   * PARENT.PROP1=VALUE1
   * PARENT.PROP2=VALUE2
   * <br>
   * If there are no subpaths, the value of the property itself (or the default value) is returned.
   * @param property String path of the property whose subpath should be returned
   * @return String array of property values. Each value corresponds to the subpath of the given 'property'
   * @throws GException If the retrieval of the property value was unsuccessful
   */
  public static String[] getSubPropertyValues(String property, String defaultValue) throws GException {
    String[] values = null;
    try {
      String propertyPrefix = property + ".";
      String[] subProperties = Config.getSubPropertyValueNames(propertyPrefix);
      if (subProperties.length > 0) {
        values = new String[subProperties.length];
        for (int i = 0; i < subProperties.length; i++) {
          values[i] = Config.getString(propertyPrefix + subProperties[i]);
        }
      }
      else {
        values = new String[1];
        values[0] = Config.getString(property, defaultValue);
      }
    } catch (Exception ex) {
      throw GException.packageException(GException.class, ex, "Error occurred while retrieving sub-properties of '"+ property + "'.");
    }

    return values;
  }

  /**
   * Returns the array of URLs to the registry manager.
   *
   * @return String[] of RM URLs
   */
  public static String[] getRegistryManagerURLs() throws GException
  {
     return getSubsystemURLs(3);
  }

  /**
   * Returns the array of URLs to the service endpoint manager.
   *
   * @return String[] of SEM URLs
   */
  public static String[] getServiceEndpointManagerURLs() throws GException
  {
     return getSubsystemURLs(4);
  }

  /**
   * Returns the array of URLs to the metadata exchange service.
   *
   * @return String[] of MEX URLs
   */
  public static String[] getMetadataExchangeServiceURLs() throws GException
  {
     return getSubsystemURLs(5);
  }

  /**
   * Returns the array of URLs to the policy manager.
   *
   * @return String[] of PM URLs
   */
  public static String[] getPolicyManagerURLs() throws GException
  {
    return getSubsystemURLs(2);
  }

  private static String[] getSubsystemURLs(int subsystemType) throws GException
  {
    String[] containerNames = null;
    String baseProperty = "";
    String tHttp = "";
    String tHttps = "";
    switch (subsystemType)
    {
      case 2:
        return getSubPropertyValues("pm.proxy.url", "http://localhost:9903/pmengine");
      case 3:
        containerNames = Config.getSubPropertySubNames("rm.proxy.url");
        baseProperty = "rm.proxy.url" + ".";
        break;
      case 4:
        containerNames = Config.getSubPropertySubNames("sem.proxy.url");
        baseProperty = "sem.proxy.url" + ".";
        break;
      case 5:
        containerNames = Config.getSubPropertySubNames("wsmex.proxy.url");
        baseProperty = "wsmex.proxy.url" + ".";
        break;
      default:
        return null;
    }
    ArrayList urls = new ArrayList();
    if (containerNames != null && containerNames.length > 0)
    {
      for (int i=0; i<containerNames.length; i++)
      {
        String containerName = containerNames[i];
        tHttp = Config.getString(baseProperty + containerName + ".http");
        tHttps = Config.getString(baseProperty + containerName + ".https");
        if (tHttp != null)
          urls.add(tHttp);
        if (tHttps != null)
          urls.add(tHttps);
      }
      String[] urlArray = new String[urls.size()];
      urls.toArray(urlArray);
      return urlArray;
    }
    else
    {
      switch (subsystemType)
      {
        case 3:
          return new String[]{ "http://localhost:9901/rmengine" };
        case 4:
          return new String[]{ "http://localhost:9904/serviceendpoint" };
        case 5:
          return new String[]{ "http://localhost:9904/wsmex" };
        default:
          return null;
      }
    }
  }



   /**
    * Gets the configured Session timeout value in seconds.
    *
    * @return int value containing the Session timeout value in seconds
    * @throws GException thrown if the property retrieval failed
    */
   public static int getSessionTimeoutInSeconds() throws GException
   {
      return getSessionTimeoutInMinutes() * 60;
   }

   /**
    * Gets the configured Session timeout value in minutes.
    *
    * @return int value containing the Session timeout value in minutes
    * @throws GException thrown if the property retrieval failed
    */
   public static int getSessionTimeoutInMinutes() throws GException
   {
      return Config.getInt("SESSION.TIMEOUT.MINUTES", IConstants.DEFAULT_SESSION_TIMEOUT_IN_MINS);
   }

   public static Map getTransportRoutingMap() throws GException {
      String[] transportRoutes = getSubPropertyValues("transport.route", null);
      return getTransportRoutingMapFromList(transportRoutes);
   }

   public static Map getTransportRoutingMapFromList(ArrayList list)
   {
      Map transportRouteMap = null;
      if (list != null && list.size() > 0)
      {
         String[] strList = new String[list.size()];
         for (int i = 0; i < list.size(); i++)
         {
            strList[i] = (String) list.get(i);
         }
         transportRouteMap = getTransportRoutingMapFromList(strList);
      }
      return transportRouteMap;
   }

   public static Map getTransportRoutingMapFromList(String[] list)
   {
      Map transportRouteMap = null;
      for (int i = 0; (list != null) && i < list.length; i++)
      {
         String transportRoute = list[i];
         if (transportRoute != null)
         {
            int index = transportRoute.indexOf(",");
            if (index > 0 && !transportRoute.endsWith(","))
            {
               // extract the protocol value up to ,
               String key = transportRoute.substring(0, index).trim();
               // extract value after the ,
               String value = transportRoute.substring(index + 1).trim();
               if (transportRouteMap == null)
               {
                  transportRouteMap = new HashMap();
               }
               // add them to the Map
               transportRouteMap.put(key, value);
            }
         }
      }
      return transportRouteMap;
   }


   /**
    * Gets the message level security property for a protocol.
    *
    * @param protocolInt The protocol id.
    * @return String containing either 'optional' or 'required'.
    */
   public static String getMessageLevelSecurity(int protocolInt) {
      if (protocolInt == 0) {
         return "optional";
      } else {
         String msgLevelSecValue = (String)msgLevelSecMap.get(getProtocolName(protocolInt));
         if (msgLevelSecValue == null) {
            return "optional";
         }
         return msgLevelSecValue;
      }
   }

   public static String getProtocolName(int protocolId)
   {
      switch (protocolId)
      {
         case 2:
            return "HTTP";
         case 8:
            return "HTTPS";
         case 4:
            return "JMS";
         case 5:
            return "JMS";
      }
      return "";
   }


}
