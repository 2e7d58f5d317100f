/*
 * Holds a long primary key behind BaseObject's accessors; it stays zero until setPrimaryKey is
 * called.
 */
package com.ixroza.model.impl;

import com.ixroza.model.BaseObject;

public class BaseObjectImpl implements BaseObject {

	protected long primaryKey;
	
	public long getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(long primaryKey) {
		this.primaryKey = primaryKey;
	}

}
