/*
 * Orders two values for sorting, with null before any non-null value and two nulls equal. The
 * source's type picks the rule: boxed numbers, BigDecimal, java.sql.Date and String use their own
 * compareTo, and any other type goes to a shared locale collator.
 */
package com.pelvovex.fw.util;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.Collator;
import java.util.Comparator;

public class SLCollator implements Comparator {
    
    /**
     * Built once from the default locale in the static block, and reached only by types that no
     * branch below handles.
     */
    private static Collator collator;
    private static final int SOURCE_SMALLER = -1;
    private static final int TARGET_SMALLER = 1;
    
    static {
        collator = Collator.getInstance();
    }

    
    
    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object source, Object target) {
        if (null == source) {
            // two nulls are equal; a single null sorts first
            return null == target ? 0 : SOURCE_SMALLER;
        }
        
        if (null == target) {
            return TARGET_SMALLER;
        }
        
        // Each branch checks only the source's type and casts the target to it, so comparing an
        // Integer with a Long throws ClassCastException.
        if (source instanceof Integer) {
            Integer iSource = (Integer) source;
            Integer iTarget = (Integer) target;
            return iSource.compareTo(iTarget);
        }
        
        if (source instanceof Long) {
            Long lSource = (Long) source;
            Long lTarget = (Long) target;
            return lSource.compareTo(lTarget);
        }
        
        if (source instanceof Float) {
            Float fSource = (Float) source;
            Float fTarget = (Float) target;
            return fSource.compareTo(fTarget);
        }
        
        if (source instanceof Double) {
            Double dSource = (Double) source;
            Double dTarget = (Double) target;
            return dSource.compareTo(dTarget);
        }
        if (source instanceof BigDecimal) {
            BigDecimal bdSource = (BigDecimal) source;
            BigDecimal bdTarget = (BigDecimal) target;
            return bdSource.compareTo(bdTarget);
        }
        if (source instanceof Date) {
            Date dSource = (Date) source;
            Date dTarget = (Date) target;
            return dSource.compareTo(dTarget);
        }
        // Compared by UTF-16 code units rather than by the collator, so "B" sorts before "a".
        if (source instanceof String) {
            String dSource = (String) source;
            String dTarget = (String) target;
            return dSource.compareTo(dTarget);
        }        
        // Collator.compare(Object, Object) casts both arguments to String, so any other type fails
        // here with ClassCastException.
        return collator.compare(source, target);
    }
}
