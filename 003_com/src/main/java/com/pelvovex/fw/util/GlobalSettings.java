package com.pelvovex.fw.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is used to hold properties that are global in scope, that is, they are called
 * during the entire application session. An example of a property of the class would be
 * a date format which is used in various sections of the application.
 */
public class GlobalSettings {



    /** Date format */
    private String dateFormat;

    /** Data Source type */
    private int dataSourceType;


    /** Property list */
    private Properties properties = new Properties();


    /** Instance of the object */
    private static GlobalSettings instance = null;

    /**
     * Default constructor.
     */
    protected GlobalSettings() {

    }

    /**
     * Returns an instance of GlobalSettings. Using the singleton
     * design pattern.
     *
     * @return the Global settings Instance
     */
    public static GlobalSettings getInstance() {

        // Creation is not locked, so the first call must complete before other threads use the
        // class. Otherwise separate instances could be made and properties set on one lost.
        if (instance == null) {
            instance = new GlobalSettings();
        }
        return instance;

    }

    /**
     * Get a property value for the specified property name.
     *
     * @param propertyName the property name
     * @return the property value for the specified property name
     */
    public String getProperty(String propertyName) {

        // Returns null when the name is absent.
        return properties.getProperty(propertyName);

    }

    /**
     * Set a property.
     *
     * @param propertyName the property name.
     * @param propertyValue the property value.
     */
    public void setProperty(String propertyName, String propertyValue) {

        // Properties is a Hashtable, so a null name or value throws NullPointerException.
        properties.setProperty(propertyName, propertyValue);
    }

    /**
     * Get all property names from the properties collection.
     * @return the property names
     */
    public Enumeration getAllPropertyNames() {
        // Returns the keys of the live table; changes made during enumeration are reflected or not
        // as Hashtable allows.
        return properties.keys();
    }

    /**
     * Add all the properties in the Properties list into the collection.
     */
    public void addAllProperties(Properties props) {
        // Existing names are overwritten. Only the entries of props are copied, not any defaults
        // behind it.
        properties.putAll(props);
    }

    /**
     * Looks for property using modifiers.
     * Builds a Property name starting with the component name followed by the
     * parameters separated by periods. 
     * 
     * Example:
     * 
     * 	component: 	BusinessManager
     *  suffix: 	bufile
     * 	
     *  Property name:  BusinessManager.bufile
     * 
     * @param componentName
     * @param suffix
     * @return Property value for corresponding composite key
     */
    public String getCompositeProperty(String componentName, String suffix) {
    	
    	// A null componentName throws NullPointerException; a null suffix is appended as the text
    	// "null".
    	StringBuffer propName =
    		new StringBuffer(componentName)
    			.append('.')
    			.append(suffix);

    	return properties.getProperty(propName.toString());
    }

    /**
     * Looks for property using the specified methodOrComponent names
     * as modifiers.
     * Builds a potential property name starting with the component name
     * followed by the parameters separated by periods.
     * 
     * Example:
     * 
     * 	componentName: 	BusinessManager
     *  methodorsubcomponenName:  	init or null
     *  suffix:         bufile
     * 	
     *  Property name:  BusinessManager.init.bufile
     *  or possibly:    BusinessManager.bufile
     * 
     * @param componentName
     * @param methodOrSubcomponentName
     * @param suffix
     * @param getDefault If true, searches for a lower level property if the primary property value
     * is not found.
     * 
     * @return Property value for corresponding composite key
     */
    public String getCompositeProperty(String componentName, 
    										String methodOrSubcomponentName,
    										String suffix, boolean getDefault) {
    	
        // A null methodOrSubcomponentName is appended as "null", giving for example
        // "BusinessManager.null.bufile". That name normally misses, so the result then depends on
        // getDefault.
        StringBuffer propName =
    		new StringBuffer(componentName)
    			.append('.')
    			.append(methodOrSubcomponentName)
    			.append('.')
    			.append(suffix);
    
        String propValue = 
        	properties.getProperty(propName.toString());
        
		// An empty value counts as missing. The two-part fallback can itself return null, which is
		// passed back unchanged.
		if (getDefault && ((propValue == null)	||	propValue.equals(""))	) {
    
    	    propValue = 
    	    	getCompositeProperty(componentName, suffix);
		}
		
		return propValue;

    }

    /**
     * Get the date format.
     *
     * @return date format
     */
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Set the date format.
     *
     * @param dateFormat The dateFormat to set
     */
    public void setDateFormat( String dateFormat) {

        this.dateFormat = dateFormat;
    }



    /**
     * Get the data source type.
     *
     * @return Returns the dataSourceType.
     */
    public int getDataSourceType() {
        return dataSourceType;
    }
    /**
     * Set the data source type.
     *
     * @param dataSourceType The dataSourceType to set.
     */
    public void setDataSourceType(int dataSourceType) {
        this.dataSourceType = dataSourceType;
    }


}
