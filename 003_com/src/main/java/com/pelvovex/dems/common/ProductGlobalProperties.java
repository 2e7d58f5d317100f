/*
 * Fixed implementation of the product parameters: purging is off with zero retention, init does
 * nothing, and every feature and database flag reports true.
 */
package com.pelvovex.dems.common;

public class ProductGlobalProperties implements IProductGlobalParameters
{

   public ProductGlobalProperties()
   {
   }

   public boolean isPurgeHistoricalUsageDataEnabled()
   {
      return false;
   }

   public long getTimeToKeepUsageDataBeforePurgeInSeconds()
   {
      // Zero seconds goes with purging reported as disabled above.
      return 0;
   }

   public void init()
   {
   }

   public boolean isSLAFeatureEnabled()
   {
      return true;
   }

   public boolean isAlertSummaryFeatureEnabled()
   {
      return true;
   }

   public boolean isSecurityContractsFeatureEnabled()
   {
      return true;
   }

   public boolean isMySQLEnabled(){
     return true;
   }
   public boolean isDB2Enabled(){
     return true;
   }

}
