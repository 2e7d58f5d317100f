/*
 * Holds one DOMBuilderPool reference set from outside and returns it unchanged; null until
 * setBuilderPool is called.
 */
package com.pelvovex.fw.xml.util.impl;

import com.pelvovex.fw.xml.util.DOMBuilderPool;
import com.pelvovex.fw.xml.util.DOMBuilderPoolService;

public class DOMBuilderPoolServiceImpl implements DOMBuilderPoolService {
	
	private DOMBuilderPool builderPool;
	
	public void setBuilderPool(DOMBuilderPool builderPool) {
		this.builderPool = builderPool;
	}


	public DOMBuilderPool getBuilderPool() {
		return this.builderPool;
	}

}
