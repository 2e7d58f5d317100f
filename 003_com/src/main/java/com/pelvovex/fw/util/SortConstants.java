/*
 * Holds shared string constants naming the two sort directions and three sort orders: updated,
 * relevance and alphabetical.
 */
package com.pelvovex.fw.util;

public class SortConstants {
    public final static String SORT_ASCENDING = "asc";
	public final static String SORT_DESCENDING = "desc";

	public final static String SORT_BY_UPDATED = "com.ixroza.sort.order.updated";
	public final static String SORT_BY_RELEVANCE = "com.ixroza.sort.order.relevance";
	public final static String SORT_BY_ALPHABETICAL = "com.ixroza.sort.order.alphabetical";
		
}
