/*
 * Callback that Pinger invokes on each listed component during execute().
 */
package com.ixroza.ping;

public interface Pingable
{
	void ping();
}
