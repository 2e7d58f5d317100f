package com.ixroza.model;

/**
 * A model object identified by a numeric primary key.
 */
public interface BaseObject {

	long getPrimaryKey();

	void setPrimaryKey(long primaryKey);

}
