/*
 * Mutable settings holder pairing a dynamic-binding switch, on by default, with a protocol
 * preference that defaults to ANY.
 */
package com.pelvovex.dems.common;

public class DynamicBindingInfo
{
   public static String PROTOCOL_ANY = "ANY";
   public static String PROTOCOL_HTTP = "HTTP";
   public static String PROTOCOL_HTTPS = "HTTPS";
   public static String PROTOCOL_JMS = "JMS";

   private boolean dynamicBindingEnabled = true;
   private String  protocolPreference = PROTOCOL_ANY;

   /**
    * @return the protocolPreference
    */
   public String getProtocolPreference()
   {
      return protocolPreference;
   }

   /**
    * @param protocolPreference the protocolPreference to set
    */
   public void setProtocolPreference(String protocolPreference)
   {
      // No check against the PROTOCOL_ constants is made; any string, including null, is stored as
      // given.
      this.protocolPreference = protocolPreference;
   }

   /**
    * @return the dynamicBindingEnabled
    */
   public boolean isDynamicBindingEnabled()
   {
      return dynamicBindingEnabled;
   }

   /**
    * @param dynamicBindingEnabled the dynamicBindingEnabled to set
    */
   public void setDynamicBindingEnabled(boolean dynamicBindingEnabled)
   {
      this.dynamicBindingEnabled = dynamicBindingEnabled;
   }

}
