/*
 * Keeps its details in a Properties object that moves in and out only as bytes in the properties
 * text format; the key and certificate accessors each throw GException with UNSUPPORTED_OPERATION.
 */
package com.pelvovex.dems.common.service.security;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Properties;

public class UserKeyCertDetails {
		private Properties props = new Properties();
		
		public PrivateKey getPrivateKey() throws GException {
			throw new GException(ErrorCode.UNSUPPORTED_OPERATION);
		}
		public void setPrivateKey(PrivateKey key) throws GException {
			throw new GException(ErrorCode.UNSUPPORTED_OPERATION);
		}
		public Certificate[] getCertificateList() throws GException {
			throw new GException(ErrorCode.UNSUPPORTED_OPERATION);
		}
		public void setCertificateList(Certificate[] certChain)
			throws GException {
			throw new GException(ErrorCode.UNSUPPORTED_OPERATION);
		}
		public void loadFromBytes(byte[] propBytes) throws IOException {
			ByteArrayInputStream bais =
					new ByteArrayInputStream(propBytes);
			// load adds to the entries already present and overwrites repeated keys, so successive
			// loads merge rather than replace.
			props.load(bais);
					}
		public byte[] toBytes() throws IOException {
			ByteArrayOutputStream baos =
					new ByteArrayOutputStream();
			// store writes a date comment line before the entries, so two calls on equal contents
			// can yield different bytes.
			props.store(baos, null);
			return baos.toByteArray();
		}

	}
