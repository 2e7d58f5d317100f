package com.pelvovex.fw.util.net;

/*
 * This class will hold/parse/validate/extract elements of IPAddress(long ipAddress)
 */
public class IPAddress {

	private long ipAddress=0;
	
	/*
	 * Convert a long ipAddress to a IPAddress object.
	 */
	public IPAddress(long ipAddress) {
		this.ipAddress = ipAddress; 
	}
	
	/*
	 * Convert a string in format nnn.nnn.nnn.nnn to a IPAddress object.
	 */
	public IPAddress(String pvalue) throws Exception {
		
		/*
		 * Validate and Parse the IPAddress.
		 */
		String[] addressElements=null;

		/*
		 * Get the elements of each number.
		 */
		addressElements = pvalue.replace('.', ':').split(":");
		
		/*
		 * Validate that parse resulted in exactly 4 elements which exist between 0 and 255.
		 */
		if (addressElements.length != 4) {
			throw new Exception("Invalid IPAddress format(nnn.nnn.nnn.nnn) where nnn is a value between 0 and 255: "+pvalue);
		}
		
		int elementValue=-1;
		for (int elementIndex=0;elementIndex < addressElements.length; elementIndex++) {
			try {
				elementValue = Integer.parseInt(addressElements[elementIndex]);
			} catch (java.lang.NumberFormatException nfe) {
				throw new Exception("Invalid IPAddress format(nnn.nnn.nnn.nnn) where nnn is a value between 0 and 255: "+pvalue);
			}
			if (isWithInElementRange(elementValue) == false) {
				throw new Exception("Invalid IPAddress format(nnn.nnn.nnn.nnn) where nnn is a value between 0 and 255: "+pvalue);
			}
			if (elementIndex==0) {
				ipAddress=elementValue;
			} else {
				ipAddress = (ipAddress << 8) | (elementValue & 0xFF);
			}
			
			
		}
		
	}
	
	/*
	 * Get the IPAddress as a long.
	 */
	public long getAsLong() {
		return(ipAddress);
	}
	
	/*
	 * Get the IPAddress as a string in nnn.nnn.nnn.nnn format.
	 */
	public String getAsString() {
		
		String ipAddressString = ""; 
		  long ipAddressCopy=ipAddress;
		  int eCount=4;
		  long elementValue;
		  for (int eIndex=0; eIndex < eCount; eIndex++) {
			  elementValue = (ipAddressCopy & 0xFF);
			  if (eIndex==0) {
				  ipAddressString = "" + elementValue;
			  } else {
				  ipAddressString = elementValue + "." +ipAddressString; 
			  }
			  ipAddressCopy = (ipAddressCopy >> 8);
		  }
		  return(ipAddressString);
	}
	
	/*
	 * Check if the elementValue is within the valid range to construct a ipAddress composed of 4 octets of nnn between 0 and 255.
	 */
	private boolean isWithInElementRange(int elementValue) {
		
		if ((elementValue >= 0) &&
		    (elementValue <= 255)) {
			return(true);
		}
		
		return(false);
	}
	
}
