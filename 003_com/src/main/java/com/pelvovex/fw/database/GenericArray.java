/*
 * Wraps a ready-made array value and a caller-chosen SQL type code as a java.sql.Array, so both
 * can be read back whole. The base type name, the sliced getArray forms and every getResultSet
 * form return null.
 */
package com.pelvovex.fw.database;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class GenericArray implements Array {
	int type = 0;
	
	Object array;
	public GenericArray(int type, Object array) {
		super();
		this.type = type;
		this.array = array;
	}
	
	
	public String getBaseTypeName() throws SQLException {
		return null;
	}

	public int getBaseType() throws SQLException {
		return type;
	}

	public Object getArray() throws SQLException {
		return array;
	}

	/**
	 * The type map is ignored and the same object as getArray() is returned.
	 */
	public Object getArray(Map<String, Class<?>> map) throws SQLException {
		return array;
	}

	public Object getArray(long index, int count) throws SQLException {
		return null;
	}

	public Object getArray(long index, int count, Map<String, Class<?>> map)
			throws SQLException {
		return null;
	}

	public ResultSet getResultSet() throws SQLException {
		return null;
	}

	public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
		return null;
	}

	public ResultSet getResultSet(long index, int count) throws SQLException {
		return null;
	}

	public ResultSet getResultSet(long index, int count,
			Map<String, Class<?>> map) throws SQLException {
		return null;
	}


	/**
	 * Only the value is dropped, so later getArray calls return null while getBaseType still
	 * reports the type code.
	 */
	public void free() {
		this.array = null;
	}

}
