package com.ixroza.wsa;

import java.util.List;

/**
 * 
 * Reference parameters
 * 
 * <p>Java class for ReferenceParametersType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReferenceParametersType">
 *   &lt;sequence>
 *     &lt;any/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
public interface ReferenceParametersType {


	/**
     * Gets the value of the any property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the any property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAny().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Object }
     * 
     * 
     */
    List getAny();

}
