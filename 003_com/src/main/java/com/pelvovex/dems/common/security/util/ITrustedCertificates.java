package com.pelvovex.dems.common.security.util;

import java.security.cert.X509Certificate;

/**
 * Interface for Class implementing truststore of certificates
 * 
 */
public interface ITrustedCertificates {

	X509Certificate[] getTrustedCertificates();
}
