package com.ixroza.osgi.util;

import com.pelvovex.fw.log.Log;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.gemini.blueprint.service.importer.ImportedOsgiServiceProxy;
import org.osgi.framework.ServiceReference;

/**
 * Each compare call records the before/after constraints of both services in a shared map. Later
 * comparisons also see constraints learned from earlier calls.
 */
public class ServiceOrderingComparator implements Comparator {
	private static final String BEFORE_ATTRIBUTE = "before";
	private static final String AFTER_ATTRIBUTE = "after";
	private static final String NAME_ATTRIBUTE = "name";

	private String beforeAtribute = BEFORE_ATTRIBUTE;
	private String afterAtribute = AFTER_ATTRIBUTE;
	private String nameAtribute = NAME_ATTRIBUTE;

	/**
	 * Keyed by service name. An entry is also created for a name that is only referenced, so its
	 * constraints build up before that service is seen.
	 */
	private Map<String, BeforeAfter> ordering = new HashMap<String, BeforeAfter>();
	private Log log = Log.getLog(getClass());

 	/**
	 * Compares it's two arguments for order. Returns a negative integer, zero,
	 * or a positive integer as the first argument is less than, equal to, or
	 * greater than the second.
	 * <p>
	 * 
	 * In the foregoing description, the notation
	 * <tt>sgn(</tt><i>expression</i><tt>)</tt> designates the mathematical
	 * <i>signum</i> function, which is defined to return one of <tt>-1</tt>,
	 * <tt>0</tt>, or <tt>1</tt> according to whether the value of
	 * <i>expression</i> is negative, zero or positive.
	 * <p>
	 * 
	 * The implementor must ensure that <tt>sgn(compare(x, y)) ==
	 * -sgn(compare(y, x))</tt> for all <tt>x</tt> and <tt>y</tt>. (This implies
	 * that <tt>compare(x, y)</tt> must throw an exception if and only if
	 * <tt>compare(y, x)</tt> throws an exception.)
	 * <p>
	 * 
	 * The implementor must also ensure that the relation is transitive:
	 * <tt>((compare(x, y)&gt;0) &amp;&amp; (compare(y, z)&gt;0))</tt> implies
	 * <tt>compare(x, z)&gt;0</tt>.
	 * <p>
	 * 
	 * Finally, the implementer must ensure that <tt>compare(x, y)==0</tt>
	 * implies that <tt>sgn(compare(x, z))==sgn(compare(y, z))</tt> for all
	 * <tt>z</tt>.
	 * <p>
	 * 
	 * It is generally the case, but <i>not</i> strictly required that
	 * <tt>(compare(x, y)==0) == (x.equals(y))</tt>. Generally speaking, any
	 * comparator that violates this condition should clearly indicate this
	 * fact. The recommended language is "Note: this comparator imposes orderings
	 * that are inconsistent with equals."
	 * <p>
	 * 
	 * @return
	 *         a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
	 * 
 	 */
	@Override
	public int compare(Object o1, Object o2) {

		/*
		 * get service references; the actual paramters can be ImportedService proxy
		 * 
		 */
		
		ServiceReference s2 = null;
		
		// A proxy is unwrapped. Any other argument must be a ServiceReference or the cast throws.
		if (o2 instanceof ImportedOsgiServiceProxy) {
			s2 = ((ImportedOsgiServiceProxy) o2).getServiceReference();			
		}
		else {
			s2 = (ServiceReference)o2;
		}
					
		ServiceReference s1 = null;
		
		if (o1 instanceof ImportedOsgiServiceProxy) {
			s1 = ((ImportedOsgiServiceProxy) o1).getServiceReference();
		}
		else {
			s1 = (ServiceReference)o1;
		}
		
		
		// first lest update the global ordering of service names according to this service references
		
		BeforeAfter ref1 = updateOrdering(s1);
		BeforeAfter ref2 = updateOrdering(s2);
		
		// Two references with the same name property compare as 0, whatever their other
		// properties.
		if (ref1.getName().equals(ref2.getName())) {
			return 0;
		}
		
		int result = compare(ref1, ref2);
		
		if (result != 0) {
			return result;
		}
		
		// everything is the same relative to service name ordering, fall back to the names
		
		log.warn("Cannot reliably compare service " + ref1.getName() + " with service " + ref2.getName() + ", service ordering may not be correct!");
		
		// Unrelated services are ordered by name, so compare(x,y) and compare(y,x) have
		// opposite signs.
		return ref1.getName().compareTo(ref2.getName());
	}

	/**
	 * The property key only affects later calls. Constraints already held in ordering stay as they
	 * are.
	 */
	public void setBeforeAtribute(String beforeAtribute) {
		this.beforeAtribute = beforeAtribute;
	}

	public void setAfterAtribute(String afterAtribute) {
		this.afterAtribute = afterAtribute;
	}

	public void setNameAtribute(String nameAtribute) {
		this.nameAtribute = nameAtribute;
	}

	/**
	 * Updates local ordering of before/after constraints for service names.
	 * 
	 * @param reference
	 *            service reference
	 * @return global ordering instance for service name
	 */
	private BeforeAfter updateOrdering(ServiceReference reference) {
		// Merges this reference's constraints into its entry and adds the reverse edges. If A has
		// before "B", then B's entry gets A in its after set.
		String name = (String) reference.getProperty(nameAtribute);

		Set<String> beforeSet = getBefore(reference);
		Set<String> afterSet = getAfter(reference);

		BeforeAfter thisConstraint = ordering.get(name);

		if (thisConstraint == null) {
			// we have this service the first time
			thisConstraint = new BeforeAfter(name, beforeSet, afterSet);
			// The new entry keeps the parsed sets themselves, so later additions go into those
			// same sets.
			ordering.put(name, thisConstraint);
		} else {
			// add the constraints for this service
			if (beforeSet != null) {
				thisConstraint.addBefore(beforeSet);
			}

			if (afterSet != null) {
				thisConstraint.addAfter(afterSet);
			}
		}

		// set same constraints to services that are before this one

		if (beforeSet != null) {
			for (String before : beforeSet) {

				// lets ignore wildcards, before/after string is used only for
				// explicitly set constraints
				if (before.equals("*")) {
					// "*" is kept in this service's own set but never becomes a reverse edge or a
					// map key.
					continue;
				}

				BeforeAfter constraint = ordering.get(before);

				if (constraint == null) {
					// we have not serviced named before registered yet
					constraint = new BeforeAfter(before);

					// this service name we add as after value to another
					// service
					constraint.addAfter(name);

					ordering.put(before, constraint);
				} else {
					// as above but add only myslef as after for this service
					constraint.addAfter(name);
				}
			}
		}

		// set same constraints to services that are after this one

		if (afterSet != null) {
			for (String after : afterSet) {

				// lets ignore wildcards, before/after string is used only for
				// explicitly set contraints
				if (after.equals("*")) {
					continue;
				}

				BeforeAfter constraint = ordering.get(after);

				if (constraint == null) {
					// we have not serviced named before registered yet
					constraint = new BeforeAfter(after);

					// this service name we add as before value to another
					// service
					constraint.addBefore(name);

					ordering.put(after, constraint);
				} else {
					// as above but add only myslef as before for this service
					constraint.addBefore(name);
				}
			}
		}

		return thisConstraint;
	}

	/**
	 * Compares given service name before/after constraint instances. First it
	 * checks if either of two service is declared as before:* or after:*. It
	 * that should ordering them directly.
	 * 
	 * If not then it try to iterate through names that are ordered relatively
	 * to each other and compare it with them
	 * 
	 * <p>
	 * <code><b>s1.before</b> { a b c } s1.after { d e f }</code>
	 * <p>
	 * <code><b>s2.before</b> { s1 g h } s2.after { r t y }</code>
	 * <p>
	 * 
	 * then it search though all services s1 should be before, a,b,c and
	 * also all services that should be before item {a,b,c} ..., until ends if s2
	 * is found or until it finds before is loop in
	 * declared ordering (plugin didn't had "*" relationship with anything but
	 * were mutually ordered relatively) which results into error.
	 * 
	 * if there is no such relations then function does the same as for before
	 * but with after.
	 * 
	 * @param s1 constraints of the first service
	 * @param s2 constraints of the second service
	 * @return -1 if s1 is before s2, 1 if s1 is after s2, 0 if they are not ordered relatively
	 */
	private int compare(BeforeAfter s1, BeforeAfter s2) {
		// Wildcards are checked first. If both services carry the same wildcard, the explicit
		// constraints decide.
		int rank1 = s1.beforeEverything() ? -1 : (s1.afterEverything() ? 1 : 0);
		int rank2 = s2.beforeEverything() ? -1 : (s2.afterEverything() ? 1 : 0);
		if (rank1 != rank2) {
			// a before:* service comes first and an after:* service comes last
			return rank1 < rank2 ? -1 : 1;
		} else {
			// first try before
			if (s1.getBefore().contains(s2.getName())) {
				return -1;
			}

			// then try after
			if (s1.getAfter().contains(s2.getName())) {
				return 1;
			}

			// these should be internally ordered so lets search deeper

			// lets use linked queue to emulate BFS for before
			LinkedList<String> allBefores = new LinkedList<String>();

			// keep set of visited nodes
			Set<String> processed = new HashSet<String>();

			// Breadth-first search over the before edges, starting from s1's direct befores,
			// looking for an entry whose before set holds s2.
			allBefores.addAll(s1.getBefore());

			while (allBefores.isEmpty() == false) {
				// get the first in queue
				String before = allBefores.remove();

				// Reaching s1's own name means the before constraints form a cycle. The full map
				// is dumped into the exception message.
				if (before.equals(s1.getName())) {
					StringBuffer errMsg = new StringBuffer(
							"Loop detected when comparing service  ")
							.append(s1.getName()).append(" to service ")
							.append(s2.getName()).append(
									", constraints dump:\n");
					dumpOrdering(errMsg);

					throw new RuntimeException(errMsg.toString());
				}

				// Skips names already expanded, so shared paths are walked once and the loop ends
				// even with cycles that avoid s1.
				if (processed.contains(before)) {
					// this was processed no need to parse this again if we
					// didn't get
					// s2
					continue;
				}

				processed.add(before);

				// A name with no entry has no known constraints and ends that path.
				BeforeAfter constraint = ordering.get(before);

				if (constraint != null) {
					if (constraint.getBefore().contains(s2.getName())) {
						return -1;
					}

					// lets now go deeper
					allBefores.addAll(constraint.getBefore());
				}
			}

			// Reuses the emptied list as the queue for the after search.
			Queue<String> allAfters = allBefores;

			// empty it and do the same for after
			allAfters.clear();
			processed.clear();

			allAfters.addAll(s1.getAfter());

			// Same search over the after edges, returning 1 when s2 appears in a reachable after
			// set.
			while (allAfters.isEmpty() == false) {
				// get the first in queue
				String after = allAfters.remove();

				// loop detected!
				if (after.equals(s1.getName())) {
					StringBuffer errMsg = new StringBuffer(
							"Loop detected when comparing service  ")
							.append(s1.getName()).append(" to service ")
							.append(s2.getName()).append(
									", constraints dump:\n");
					dumpOrdering(errMsg);

					throw new RuntimeException(errMsg.toString());
				}

				if (processed.contains(after)) {
					// this was processed no need to parse this again if we
					// didn't get
					// s2
					continue;
				}

				processed.add(after);

				BeforeAfter constraint = ordering.get(after);

				if (constraint != null) {
					if (constraint.getAfter().contains(s2.getName())) {
						return 1;
					}

					// lets now go deeper
					allAfters.addAll(constraint.getAfter());
				}
			}

			// services are not mutually ordered so we think them as same (in
			// terms of partial ordering on integer)
			return 0;
		}
	}

	/**
	 * Returns null when the property is absent or empty, and then updateOrdering skips merging.
	 * Tokens are trimmed and blanks dropped, so "a, ,b" gives {a,b}.
	 */
	private Set<String> getBefore(ServiceReference reference) {
		String before = (String) reference.getProperty(beforeAtribute);

		if (before != null && before.length() != 0) {
			StringTokenizer tz = new StringTokenizer(before, ",");

			Set<String> beforeSet = new HashSet<String>();

			while (tz.hasMoreElements()) {
				String name = tz.nextToken().trim();

				if (name.length() != 0) {
					beforeSet.add(name);
				}
			}

			return beforeSet;
		}

		return null;
	}

	private Set<String> getAfter(ServiceReference reference) {
		String after = (String) reference.getProperty(afterAtribute);

		if (after != null && after.length() != 0) {
			StringTokenizer tz = new StringTokenizer(after, ",");

			Set<String> afterSet = new HashSet<String>();

			while (tz.hasMoreElements()) {
				String name = tz.nextToken().trim();

				if (name.length() != 0) {
					afterSet.add(name);
				}
			}

			return afterSet;
		}

		return null;
	}

	/**
	 * One line per entry in the form "[afters] < name < [befores]".
	 */
	private void dumpOrdering(StringBuffer buffer) {
		Set<String> keys = ordering.keySet();

		for (String name : keys) {
			BeforeAfter constraint = ordering.get(name);

			buffer.append("[");

			for (String after : constraint.getAfter()) {
				buffer.append(after).append(" ");
			}

			buffer.append("] < ");

			buffer.append(name).append(" < [");

			for (String before : constraint.getBefore()) {
				buffer.append(before).append(" ");
			}

			buffer.append("]\n");

		}
	}

	/**
	 * Class that represents before and after constraints for service with
	 * specified name
	 */
	private final class BeforeAfter {
		/**
		 * These sets may be the very sets passed in by the caller and are changed in place by the
		 * add methods.
		 */
		private final Set<String> before;
		private final Set<String> after;

		private final String name;

		public BeforeAfter(String name) {
			this.before = new HashSet<String>();
			this.after = new HashSet<String>();

			this.name = name;
		}

		public BeforeAfter(String name, Set<String> beforeSet,
				Set<String> afterSet) {
			this.name = name;

			this.before = beforeSet == null ? new HashSet<String>() : beforeSet;
			this.after = afterSet == null ? new HashSet<String>() : afterSet;
		}

		public String getName() {
			return name;
		}

		/**
		 * Only an exact "*" token counts as a wildcard.
		 */
		public boolean beforeEverything() {
			return this.before.contains("*");
		}

		public boolean afterEverything() {
			return this.after.contains("*");
		}

		public void addBefore(Set<String> beforeSet) {
			before.addAll(beforeSet);
		}

		public void addBefore(String s) {
			before.add(s);
		}

		public Set<String> getBefore() {
			return before;
		}

		public void addAfter(Set<String> afterSet) {
			after.addAll(afterSet);
		}

		public void addAfter(String s) {
			after.add(s);
		}

		public Set<String> getAfter() {
			return after;
		}
	}
}
