/*
 * Plain holder for one load-balancing entry: service key, transport name and an integer weight,
 * which stays 0 unless set, while LoadBalanceInfo's string-based adder falls back to 1.
 */
package com.pelvovex.dems.common.lbha;

public class LoadBalanceItem
{
   private String serviceKey;
	private String transportName;
	private int weight;

	public String getServiceKey()
	{
		return serviceKey;
	}
	public void setServiceKey(String serviceKey)
	{
		this.serviceKey = serviceKey;
	}
	public String getTransportName()
	{
		return transportName;
	}
	public void setTransportName(String transportName)
	{
		this.transportName = transportName;
	}
	public int getWeight()
	{
		return weight;
	}
	public void setWeight(int weight)
	{
		this.weight = weight;
	}

}
