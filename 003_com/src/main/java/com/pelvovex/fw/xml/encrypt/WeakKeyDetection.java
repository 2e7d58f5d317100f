/*
 * Tests the DES or DESede key material against DESKeySpec.isWeak, one 8-byte component at a time;
 * any other algorithm name yields false, and exceptions become EncryptionException.
 */
package com.pelvovex.fw.xml.encrypt;

import java.security.Key;

import javax.crypto.spec.DESKeySpec;

class WeakKeyDetection {

protected static boolean isWeakKey(String algorithmStr,Key key)
     throws EncryptionException {
      byte[] keyData = null;
      
      try{
		 // "DES" is matched case-sensitively, unlike the DESede names below.
		 if(algorithmStr.equals("DES")) {
		 	keyData = (key.getEncoded());
			 return(DESKeySpec.isWeak(keyData,0));
	      } else if(algorithmStr.equalsIgnoreCase("TripleDES") || algorithmStr.equalsIgnoreCase("DESede")) {
	      	keyData = (key.getEncoded());

	      	
	      	// The third component is checked only for keys of 24 or more bytes, so a 16-byte
	      	// two-key DESede key is tested at offsets 0 and 8.
	      	if (DESKeySpec.isWeak(keyData, 0) ||
	      	    DESKeySpec.isWeak(keyData, 8) ||
				(keyData.length >= 24 && DESKeySpec.isWeak(keyData, 16)))
             return (true);
	      }
      } catch(Exception ex) {
		   throw EncryptionException.packageEncryptionException(ex, 
			                 "WeakKeyDetection.isWeakKey, error", 9100L);
      }
	  return (false);
}

}
