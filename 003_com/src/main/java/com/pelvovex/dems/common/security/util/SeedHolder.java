package com.pelvovex.dems.common.security.util;

public class SeedHolder implements SeedReader 
{
	private String seed = null;

	@Override
	public String getSeed() {
		return seed;
	}

	/**
	 * @param seed
	 *            the seed to set
	 */
	public void setSeed(String seed) {
		this.seed = seed;
	}
}
