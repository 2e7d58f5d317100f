/*
 * Callback interface with a single hook for when an object is added.
 */
package com.pelvovex.fw.util.queue;

public interface INotifier
{
	void objectAdded();
}
