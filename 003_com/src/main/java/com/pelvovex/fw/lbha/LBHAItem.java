package com.pelvovex.fw.lbha;

public class LBHAItem {

	private String address;
	private int weight;
	private String protocolName;
	private boolean enabled;
	private long lastAccess;
	private long disablePeriod;
		
	/**
	 * The constructor of the LBHAItem
	 */
	public LBHAItem() {
		// Placeholder values; the item starts enabled with no pending re-enable time.
		address = "1";
		weight = 1;
		protocolName = "HTTP";
		enabled = true;
		lastAccess = System.currentTimeMillis();
		disablePeriod = 0;
	}

	/**
	 * @param anAddress - The address of a Server/LDAP 
	 * @param aWeight - The weight of the address
	 * @param aProtocolName - The protocol of the address
	 */
	public LBHAItem(String anAddress, int aWeight, String aProtocolName) {
		address = anAddress;
		weight = aWeight;
		protocolName = aProtocolName;
		enabled = true;
		lastAccess = System.currentTimeMillis();
		disablePeriod = 0;
	}

	/**
	 * Return the address of a server/ldap in this item
	 * @return The address of the server or ldap in this item
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Set the adress of a server/ldap in this item
	 * @param anAddress The address of the server or ldap in this item
	 */
	public void setAddress(String anAddress) {
		address = anAddress;
		// Every setter and enable/disable refresh lastAccess; getters leave it unchanged.
		lastAccess = System.currentTimeMillis();
	}

	/**
	 * Return the weight associated with the server/ldap in this item
	 * @return The weight of the server or ldap in this item
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * Set the weight of a server/ldap in this item
	 * @param aWeight The weight of the server or ldap in this item
	 */
	public void setWeight(int aWeight) {
		weight = aWeight;
		lastAccess = System.currentTimeMillis();
	}

	/**
	 * Set the protocol of a server/ldap in this item
	 * @param aName The protocol of the server or ldap in this item
	 */
	public void setProtocolName(String aName) {
		protocolName = aName;
		lastAccess = System.currentTimeMillis();
	}


	/**
	 * Return the protocol associated with the server/ldap in this item
	 * @return The protocol of the server or ldap in this item
	 */
	public String getProtocolName() {
		return protocolName;
	}

	/**
	 * Enable this item
	 */
	public void enable() {
		enabled = true;
		disablePeriod = 0;
		lastAccess = System.currentTimeMillis();
	}

	/**
	 * Disable this item. i.e. the server/ldap is down
	 * @param aDisablePeriod seconds after which the item is enabled again; 0 or less disables it until enabled manually
	 */
	public void disable(long aDisablePeriod) {
		enabled = false;
		lastAccess = System.currentTimeMillis();
		// disablePeriod holds the time in milliseconds at which the item gets enabled again
		if (aDisablePeriod > 0) {
			// e.g. disable(30) at time t stores t + 30000.
			disablePeriod = lastAccess + (aDisablePeriod*1000);	
		}
		else {
			// 0 means isEnabled never re-enables the item on its own.
			disablePeriod = 0;
		}
	}

	/**
	 * Get the enable flag without checking the time out
	 * @return True if the item/server is enabled manually
	 */
	public boolean getEnableFlag() {
		// Unlike isEnabled, ignores the re-enable time and never changes state.
		return enabled;
	}

	/**
	 * Test if this server/ldap in this item is enabled
	 * @return True if the server or ldap in this item is enabled. False otherwise
	 */
	public boolean isEnabled() {
		if (enabled) {
			return true;
		}
		// Re-enables only strictly after a stored time; as a side effect enable() clears
		// disablePeriod and refreshes lastAccess.
		if (disablePeriod > 0 && System.currentTimeMillis() > disablePeriod) {
			enable();
			return true;
		}
		return false;
	}

	/**
	 * Clone this item
	 * @return A cloned LBHAItem
	 */
	public Object clone() {
		// Copies every field, including lastAccess and the disabled state, over the defaults;
		// super.clone is not used.
		LBHAItem lbItem = new LBHAItem();
		lbItem.address 		= address;
		lbItem.weight 		= weight;
		lbItem.protocolName = protocolName;
		lbItem.enabled 		= enabled;
		lbItem.lastAccess 	= lastAccess;
		lbItem.disablePeriod = disablePeriod;
		return lbItem;
	}
}
