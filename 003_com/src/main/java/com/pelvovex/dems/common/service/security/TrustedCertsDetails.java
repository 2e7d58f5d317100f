/*
 * Holds an array of certificates behind a plain getter and setter, while both byte conversion
 * methods throw GException with UNSUPPORTED_OPERATION. The main method loads a JKS key store from
 * a file, copies the X.509 certificate of each PKIX trust anchor into an array, stores it, then
 * attempts a round trip through toBytes and loadFromBytes.
 */
package com.pelvovex.dems.common.service.security;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Iterator;

public class TrustedCertsDetails {
	
	/**
	 * Null until setCertificateList runs; the setter keeps the caller's array reference, so later
	 * edits to that array show through getCertificateList.
	 */
	private Certificate [] trustedCerts = null;
	
	public Certificate [] getCertificateList() {
		return trustedCerts;
	}
	public void setCertificateList(Certificate [] certArr) {
		trustedCerts = certArr;
	}
	public void loadFromBytes(byte[] certsBytes) throws GException {
		throw new GException(ErrorCode.UNSUPPORTED_OPERATION);
	}
	public byte[] toBytes() throws GException {
		throw new GException(ErrorCode.UNSUPPORTED_OPERATION);
	}
	
	public static void main(String [] args) {
		try {
            char [] passphrase = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
			FileInputStream fis = new FileInputStream("C:/j2sdk1.4.1_02/jre/lib/security/cacerts");
			try {
				ks.load(fis, passphrase);
			} finally {
				// Closing in finally releases the file even when load fails on a wrong passphrase
				// or a damaged store.
				fis.close();
			}
            
            TrustedCertsDetails tcd = new TrustedCertsDetails();
            PKIXParameters params = new PKIXParameters(ks);
			Iterator it = params.getTrustAnchors().iterator();
			// Sized from the same anchor set the loop walks, so index i stays inside the array.
			Certificate[] certs = new Certificate[params.getTrustAnchors()
					.size()];
						
			for (int i = 0; it.hasNext(); i++) {
				TrustAnchor ta = (TrustAnchor) it.next();
				X509Certificate cert = ta.getTrustedCert();
				certs[i] = cert;
			}
						
			tcd.setCertificateList(certs);

            byte [] tcdBytes = tcd.toBytes();

			System.out.println("To Bytes : " + new String(tcdBytes));

			TrustedCertsDetails tcd2 = new TrustedCertsDetails();
			tcd2.loadFromBytes(tcdBytes);

			System.out.println("From Bytes : " + new String(tcd2.toBytes()));

        } catch (Exception e) {
			// Any failure from reading the store, building anchors or converting bytes is printed
			// here, not rethrown.
			e.printStackTrace();
        }
            }
		


	}
