package com.pelvovex.dems.common.security.util;

import com.pelvovex.fw.exception.GException;

/**
 * Interface representing the API for classes that can provide seeds for the
 * password mechanism.
 */
public interface SeedReader {
	/**
	 * Fetches the seed. Can be <code>null</code> if seed is not present.
	 * 
	 * @return The stored seed.
	 * @throws GException
	 *             If anything fails.
	 */
	public abstract String getSeed() throws GException;
}
