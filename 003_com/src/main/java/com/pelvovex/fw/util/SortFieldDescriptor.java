package com.pelvovex.fw.util;

import java.io.Serializable;

/**
 * Sort descriptor for list sort.
 */
public class SortFieldDescriptor implements Serializable {

    public static final char ORDER_ASC = 'A';  // < Ascending
    public static final char ORDER_DESC = 'D';  // < Descending

    /**
     * ResultListSort turns this into a getter name, so "price" calls getPrice().
     */
    private String fieldName;
    /**
     * Stays char 0 until setOrder is called, and ResultListSort sorts that as descending.
     */
    private char order;

    public SortFieldDescriptor() {
    }

    /**
     * Getter for fieldName.
     *
     * @return value of fieldName.
     */
    public String getFieldName() {
        return this.fieldName;
    }

    /**
     * Setter for fieldName.
     *
     * @param newVal New value for fieldName.
     */
    public void setFieldName(final String newVal) {
        this.fieldName = newVal;
    }

    /**
     * Getter for order.
     * @return value of order.
     */
    public char getOrder() {
        return this.order;
    }

    /**
     * Setter for order.
     * @param newVal New value for order.
     * @exception Exception
     */
    public void setOrder(final char newVal) throws Exception {
        // Any other char throws and leaves the current order unchanged.
        if (newVal == ORDER_ASC || newVal == ORDER_DESC) {
            this.order = newVal;
        } else {
            throw new Exception("Invalid 'order' value. Use constants '"
                + getClass().getName() + ".ORDER_ASC' or '" + getClass().getName() + ".ORDER_DESC' !");
        }
    }
}
