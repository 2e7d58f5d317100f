package com.ixroza.osgi.util;

import com.ixroza.collection.PartialOrder;
import com.ixroza.collection.PartialOrderComparator;

import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.gemini.blueprint.service.importer.ImportedOsgiServiceProxy;
import org.osgi.framework.ServiceReference;

/**
 * Orders services by an optional function list, then by "*" wildcards, then by names listed in the
 * comma-separated before and after properties.
 */
@SuppressWarnings({ "rawtypes" })
public class ServiceComparator implements PartialOrderComparator {
	public static final String NAME_ATTR = "name";
	public static final String BEFORE_ATTR = "before";
	public static final String AFTER_ATTR = "after";
	public static final String WILDCARD = "*";
	public static final String FUNCTION =  "function";

	// if function attribute of service is in this condition then lets order it as first or last, unspecified (when no function attribute)
	private static final String FIRST_UNNAMED_FUNCTION = "first_unnamed";
	private static final String LAST_UNNAMED_FUNCTION = "last_unnamed";

	
	private List<String> functions;
	
    // Leaves functions null, so compare skips the function step and uses only before, after and
    // name.
    public ServiceComparator () {
    	
    }
    
	// Changes the caller's list: first_unnamed is inserted at index 0 and last_unnamed appended,
	// so ["a","b"] becomes [first_unnamed,a,b,last_unnamed]. The list must be non-null and support
	// add.
	public ServiceComparator (List<String> functions) {
		this.functions = functions;
		
		this.functions.add(0, FIRST_UNNAMED_FUNCTION);
		this.functions.add(LAST_UNNAMED_FUNCTION);
	}
	
	/**
	 * Compare given service references and return PartialOrder instance that corresponds to the result
	 * of comparation. When a list of functions is set, the function attribute is compared first; a service
	 * without a known function attribute but with before or after attribute set to wildcard is treated as having
	 * function first_unnamed or last_unnamed consequently. Otherwise services are compared by their before
	 * and after attributes.
	 * 
	 * @param o1 first service reference
	 * @param o2 second service reference
	 * @return a PartialOrder instance that represents order relationship between two services
	 */
	@SuppressWarnings("unused")
	@Override
	public PartialOrder compare(Object o1, Object o2) {
		/*
		 * get service references; the actual paramters can be ImportedService proxy
		 * 
		 */
		
		ServiceReference s2 = null;
		
		// A proxy is unwrapped to its reference. Any other object must be a ServiceReference or
		// the cast throws ClassCastException.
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
		
        if (s1.equals(s2)) {
            return PartialOrder.EQUAL;
        }

        String name1 = (String)s1.getProperty(NAME_ATTR);
        String before1 = (String)s1.getProperty(BEFORE_ATTR);
        String after1 = (String)s1.getProperty(AFTER_ATTR);
           
        String name2 = (String)s2.getProperty(NAME_ATTR);
        String before2 = (String)s2.getProperty(BEFORE_ATTR);
        String after2 = (String)s2.getProperty(AFTER_ATTR);
        
        if (functions != null) {
        	// functions are defined as attribute, firstly we compare function property for services
        	
            String function1 = (String)s1.getProperty(FUNCTION);
            
            // A function missing from the list is treated as absent, so it falls back to the
            // wildcard rule below.
            if((function1 != null) && functions.indexOf(function1) < 0) {
            	// set the function as null if it is not in the list of function
            	function1 = null;
            }
            
        	// When before and after are both "*", before wins and the service counts as
        	// first_unnamed.
        	if (function1 == null) {
        		// lets find if one of relationship is "*" then we use as unspecified function
        		
        		if ((before1 != null) && before1.equals(WILDCARD)) {
        			function1 = FIRST_UNNAMED_FUNCTION;
        		}
        		else if ((after1 != null) && after1.equals(WILDCARD)) {
        			function1 = LAST_UNNAMED_FUNCTION;
        		}
        	}
        	
            String function2 = (String)s2.getProperty(FUNCTION);
            
            if((function2 != null) && functions.indexOf(function2) < 0) {
            	// set the function as null if it is not in the list of function
            	function2 = null;
            }
        	
        	if (function2 == null) {
        		// lets find if one of relationship is "*" then we use as unspecified function
        		
        		if ((before2 != null) && before2.equals(WILDCARD)) {
        			function2 = FIRST_UNNAMED_FUNCTION;
        		}
        		else if ((after2 != null) && after2.equals(WILDCARD)) {
        			function2 = LAST_UNNAMED_FUNCTION;
        		}
        	}
        	
        	// Equal indices, or a function on only one side, fall through to the before/after
        	// comparison below.
        	if (function1 != null && function2 != null) {
            	// both services has set non-null function, let's compare it
            	
        		int ndx1 = functions.indexOf(function1);
        		int ndx2 = functions.indexOf(function2);
        		
        		if (ndx1 < ndx2) {
        			// s1 has function that is earlier
        			return PartialOrder.BEFORE;
        		}
        		else if (ndx1 > ndx2) {
        			// s1 has function that is later
        			return PartialOrder.AFTER;
        		} 
            }
        }

       PartialOrder result = PartialOrder.INDETERMINATE;
       PartialOrder wildcardResult = null;
       PartialOrder referenceResult = null;

        // Wildcards give a fallback result. Both before:* or both after:* count as EQUAL.
        // Otherwise s1's own wildcard is checked before s2's.
        if ((before1 != null) && before1.equals(WILDCARD) && (before2 != null) && before2.equals(WILDCARD)) {
        	wildcardResult = PartialOrder.EQUAL;
        }
        else if ((after1 != null) && after1.equals(WILDCARD) && (after2 != null) && after2.equals(WILDCARD)) {
        	wildcardResult = PartialOrder.EQUAL;
        }
        else if ((before1 != null) && before1.equals(WILDCARD)) {
        	wildcardResult = PartialOrder.BEFORE;
        }
        else if ((after1 != null) && after1.equals(WILDCARD)) {
        	wildcardResult = PartialOrder.AFTER;
        }
        else if ((before2 != null) && before2.equals(WILDCARD)) {
        	wildcardResult = PartialOrder.AFTER;
        }
        else if ((after2 != null) && after2.equals(WILDCARD)) {
        	wildcardResult = PartialOrder.BEFORE;
        }
        	
        if (name1 != null) {
            // name1.equals(null) is false, so a missing name2 never yields EQUAL here.
            if ((name2 != null) & name1.equals(name2)) {
            	referenceResult = PartialOrder.EQUAL;
            }
            else if ((before2 != null) && contains(before2, name1)) {
            	referenceResult = PartialOrder.AFTER;
            }
            else if ((after2 != null) && contains(after2, name1)) {
            	referenceResult = PartialOrder.BEFORE;
            }
        }
       
        if (referenceResult == null) {
       
            if (name2 != null) {
                if ((before1 != null) && contains(before1, name2)) {
                	referenceResult = PartialOrder.BEFORE;
                }
                else if ((after1 != null) && contains(after1, name2)) {
                	referenceResult = PartialOrder.AFTER;
                }
            }
        }
        
        // A name reference beats a wildcard. Only when the names match does the wildcard decide,
        // so two services both named "x" with s1 before:* give BEFORE.
        if (referenceResult == PartialOrder.EQUAL && wildcardResult != null) {
        	// services are relative to each other but one of them has wildcard constraint
        	result = wildcardResult;
        }
        else if (referenceResult != null) {
        	// services are referenced relatively
        	result = referenceResult;
        } 
        else if (wildcardResult != null) {
        	// services are not referenced by name but there is wildcard
        	result =  wildcardResult;
        } 

         return result;
    }

    // Splits on commas and trims each token, then matches exactly and case-sensitively. "a, b"
    // contains "b", but "ab" does not contain "a".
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
