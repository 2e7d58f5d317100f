/*
 * Supplies an asymmetric key pair, public and private halves fetched separately, failures reported
 * as GException.
 */
package com.pelvovex.dems.common.security.util;

import com.pelvovex.fw.exception.GException;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface KeyReader
{
	public PublicKey getPublicKey() throws GException;
	public PrivateKey getPrivateKey() throws GException;
}
