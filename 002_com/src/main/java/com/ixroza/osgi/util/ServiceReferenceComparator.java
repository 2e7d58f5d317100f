/*
 * Orders two OSGi service references by their name, before and after properties and reports the
 * result as a PartialOrder. It uses the same decision sequence as the map-based comparator, but
 * reads the values through getProperty. Wildcards come first, then name references; otherwise the
 * result is INDETERMINATE.
 */
package com.ixroza.osgi.util;

import com.ixroza.collection.PartialOrder;
import com.ixroza.collection.PartialOrderComparator;

import java.util.StringTokenizer;

import org.osgi.framework.ServiceReference;

public class ServiceReferenceComparator implements
		PartialOrderComparator<ServiceReference> {
	public static final String NAME_ATTR = "name";
	public static final String BEFORE_ATTR = "before";
	public static final String AFTER_ATTR = "after";
	public static final String WILDCARD = "*";

	/**
	 * Compare given service references and return PartialOrder instance that
	 * corresponds to the result of comparation
	 * 
	 * @param s1
	 *            first service reference
	 * @param s2
	 *            second service reference
	 * @return a PartialOrder instance that represents order relationship between
	 *         two services
	 */
	@Override
	public PartialOrder compare(ServiceReference s1, ServiceReference s2) {
		// Uses equals, not identity, so two reference objects for the same service compare as
		// EQUAL.
		if (s1.equals(s2)) {
			return PartialOrder.EQUAL;
		}

		// Each value is cast to String, so a property stored with another type throws
		// ClassCastException.
		String name1 = (String) s1.getProperty(NAME_ATTR);
		String before1 = (String) s1.getProperty(BEFORE_ATTR);
		String after1 = (String) s1.getProperty(AFTER_ATTR);

		String name2 = (String) s2.getProperty(NAME_ATTR);
		String before2 = (String) s2.getProperty(BEFORE_ATTR);
		String after2 = (String) s2.getProperty(AFTER_ATTR);

		// Only an exact "*" value matches, and s1's wildcards are checked before s2's.
		if ((before1 != null) && before1.equals(WILDCARD)) {
			return PartialOrder.BEFORE;
		} else if ((after1 != null) && after1.equals(WILDCARD)) {
			return PartialOrder.AFTER;
		} else if ((before2 != null) && before2.equals(WILDCARD)) {
			return PartialOrder.AFTER;
		} else if ((after2 != null) && after2.equals(WILDCARD)) {
			return PartialOrder.BEFORE;
		}

		// A missing name on either side skips the lists, so the result is INDETERMINATE.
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
	 * Tokens are split on commas and trimmed before an exact match, so "a, b" contains "b".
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
