/*
 * Contract for product-wide settings: usage-data purge control, an init hook, and on/off flags for
 * features and database support.
 */
package com.pelvovex.dems.common;

public interface IProductGlobalParameters
{
   public boolean isPurgeHistoricalUsageDataEnabled();
   public long getTimeToKeepUsageDataBeforePurgeInSeconds();

   public void init();

   public boolean isSLAFeatureEnabled();
   public boolean isAlertSummaryFeatureEnabled();
   public boolean isSecurityContractsFeatureEnabled();
   public boolean isMySQLEnabled();
   public boolean isDB2Enabled();
}
