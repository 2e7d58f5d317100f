/*
 * Decides the relative order of two services from their property maps and reports it as a
 * PartialOrder. compare only delegates to the static compareProperties. That method checks
 * wildcard values first, then explicit name references, and otherwise returns INDETERMINATE.
 * contains does the comma-list matching for the name checks.
 */
package com.ixroza.osgi.util;

import com.ixroza.collection.PartialOrder;
import com.ixroza.collection.PartialOrderComparator;

import java.util.Map;
import java.util.StringTokenizer;

public class ServicePropertiesComparator implements PartialOrderComparator<Map> {
	public static final String NAME_ATTR = "name";
	public static final String BEFORE_ATTR = "before";
	public static final String AFTER_ATTR = "after";
	public static final String WILDCARD = "*";

	/**
	 * Compare given service properties and return PartialOrder instance that
	 * corresponds to the result of comparation
	 * 
	 * @param s1
	 *            properties of the first service
	 * @param s2
	 *            properties of the second service
	 * @return a PartialOrder instance that represents order relationship between
	 *         two services
	 */
	@Override
	public PartialOrder compare(Map s1, Map s2) {
		return compareProperties(s1, s2);
	}

	public static PartialOrder compareProperties(Map s1, Map s2) {
		// This is an identity test, so two distinct maps with equal contents go on to the
		// attribute checks.
		if (s1 == s2) {
			return PartialOrder.EQUAL;
		}

		String name1 = (String) s1.get(NAME_ATTR);
		String before1 = (String) s1.get(BEFORE_ATTR);
		String after1 = (String) s1.get(AFTER_ATTR);

		String name2 = (String) s2.get(NAME_ATTR);
		String before2 = (String) s2.get(BEFORE_ATTR);
		String after2 = (String) s2.get(AFTER_ATTR);

		// A wildcard counts only when the whole value is exactly "*", so a list such as "a,*"
		// falls through to the name checks. The first service's wildcards win: if both have before
		// "*", the result is BEFORE.
		if ((before1 != null) && before1.equals(WILDCARD)) {
			return PartialOrder.BEFORE;
		} else if ((after1 != null) && after1.equals(WILDCARD)) {
			return PartialOrder.AFTER;
		} else if ((before2 != null) && before2.equals(WILDCARD)) {
			return PartialOrder.AFTER;
		} else if ((after2 != null) && after2.equals(WILDCARD)) {
			return PartialOrder.BEFORE;
		}

		// Both names must be present, or the lists are ignored. Example: s1 before "x, y" and s2
		// named "y" gives BEFORE, because contains trims " y" to "y".
		if ((name1 != null) && (name2 != null)) {
			if ((before1 != null) && contains(before1, name2)) {
				return PartialOrder.BEFORE;
			} else if ((after1 != null) && contains(after1, name2)) {
				return PartialOrder.AFTER;
			} else if ((before2 != null) && contains(before2, name1)) {
				return PartialOrder.AFTER;
			} else if ((after2 != null) && contains(after2, name1)) {
				return PartialOrder.BEFORE;
			}

			return PartialOrder.INDETERMINATE;
		}

		return PartialOrder.INDETERMINATE;
	}

	/**
	 * Splits on commas and trims each token, then matches case-sensitively; a null tokens string
	 * would throw.
	 */
	public static boolean contains(String tokens, String token) {
		StringTokenizer st = new StringTokenizer(tokens, ",");
		while (st.hasMoreTokens()) {
			String s = st.nextToken().trim();

			if (s.equals(token)) {
				return true;
			}
		}
		return false;
	}
}
