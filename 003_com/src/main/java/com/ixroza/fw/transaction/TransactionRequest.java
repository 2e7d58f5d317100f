package com.ixroza.fw.transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

/** 
 *	Encapsulates the data required for initiating any type of transaction. 
 */
public class TransactionRequest 
{
	
	/**
	 * Key under which BaseDBTransaction stores this request's Connection.
	 */
	public static final String ATTR_DAOCONNECTION_KEY = "DAOCONNECTION";
	public static final String ATTR_UDDIAUTHINFO_KEY = "UDDIAUTHINFO";
        public static final String ATTR_PMCLIENTSESSION = "PMClientSession";
	
	private String username;
	private String password;
    private Subject userSubject;
	private List auditTrailCascadeListItems;
    private Map tranAttrMap;	// Usually the database connection
    private String clientAppUserName;
    
    /**
     * The default constructor sets the username and password to null.
     */
	public TransactionRequest()
	{
		// Credentials start as null. The attribute map and the audit list are only created on the
		// first add.
		this(null, null);
	}
	
    /**
     * This constructor just sets the username in this object to the 
     * provided username. No password verification is done in this class.
     * 
     * @param userName ~ name of the user placing this transaction
     */
	public TransactionRequest(String userName)
	{
		this(userName, null);
	} 
    
    /**
     * This constructor sets the provided username and password for this
     * transaction. No validation is performed.
     * 
     * @param userName ~ name of the user initiating this transaction
     * @param userPassword ~ password of the user placing this transaction
     */
    public TransactionRequest(String userName, String userPassword)
    {
    	username = userName;
    	password = userPassword;
    }
	
    /**
     * Returns the name of the user placing this transaction.
     *
     * @return the username ~ name of the user initiating this transaction
     */
	public String getUsername()
	{
		return username;
	}
	
    /**
     * Sets the user name for this transaction. This is not used
     * for any validation.
     * 
     * @param userName the username to set ~ name of user initiating
     * this transaction
     */
    public void setUsername(String userName)
    {
    	username = userName;
    }
    
    /**
     * Returns the password of the user placing this transaction.
     *
     * @return the user's password
     */
	public String getUserPassword()
	{
		return password;
	}
	
	/**
     * Sets the user password for this transaction. This is not used
     * for any validation.
     * 
     * @param userPassword the user's password to set
     */
	public void setUserPassword(String userPassword)
	{
		password = userPassword;
	}
	
	/**
     * Sets the extended attributes for this transaction request.
     * 
     * @param tranAttrMap the tranAttrs to set
     */
    public void setTransactionAttributes(Map tranAttrMap)
    {
        this.tranAttrMap = tranAttrMap;
    }    
    
    /**
     * Returns the extended attributes for this transaction request.
     * 
     * return attributes associated with this transaction request
     */
    public Map getTransactionAttributes()
    {
        // Null until the first attribute is added or a map is set; the live map is returned, not a
        // copy.
        return tranAttrMap;
    }  
    
    /**
     * Adds the extended attributes to this transaction request.
     * 
     * @param key
     * @param value
     */
    public void addTransactionAttribute(Object key, Object value)
    {
    	// Created on the first add, so a request that never gets an attribute keeps a null map.
    	if (tranAttrMap == null)
    	{
    		tranAttrMap = new HashMap();
    	}
        tranAttrMap.put(key,value);
    }
    
    /**
     * Appends the specified message string to the list of audit trail
     * messages for this transaction.
     *
     * @param message the message string
     */
	public void addAuditTrailItem(String message)
	{
		if (auditTrailCascadeListItems == null)
		{
			auditTrailCascadeListItems = new ArrayList();
		}
		
		auditTrailCascadeListItems.add(message);
	}
	
    /**
     * Returns the List of past audit trail messages.
     *
     * @return a List containining audit trail messages.
     */
	public List getAuditTrailItems()
	{
		// Null if no audit item was ever added; otherwise the live list is returned.
		return auditTrailCascadeListItems;
	}
    
    /**
     * Returns the Subject instance that contains the Subject
     * for this caller.
     *
     * @return the userSubject ~ subject of the user initiating the transaction
     */
    public Subject getUserSubject()
    {
        return userSubject;
    }
    
    /**
     * Sets the subject for this transaction request.
     * 
     * @param userSubject the user subject to set
     */
    public void setUserSubject(Subject userSubject)
    {
        this.userSubject = userSubject;
    }
    /**
     * Returns the extended attributes for this transaction request.
     * 
     * @param key the key to the transaction attribute
     * 
     * return attribute associated with specified key.
     */
    public Object getTransactionAttribute(Object key)
    {
        // A null map means no attributes, so null is returned rather than throwing.
        return tranAttrMap == null ? null : tranAttrMap.get(key);
    }
    
    /**
     * Returns the client application user name for this transaction request.
     * 
     * return the client application user name
     */
    public String getClientAppUserName()
    {
        return clientAppUserName;
    }
    
    /**
     * Sets the client application user name for this transaction request.
     * 
     * @param clientAppUserName the client application user name
     */
    public void setClientAppUserName(String clientAppUserName)
    {
        this.clientAppUserName= clientAppUserName;
    }    
    
    /**
     * Clones the transactionRequest object.
     * 
     * This clone means that there is no "ShallowCopy" in case
     * of transactionAttributeMap
     */
    public TransactionRequest cloneTransactionRequest()
    {        
    	// The subject and the attribute values are shared by reference. The audit trail is not
    	// carried over, so the clone starts with none.
    	TransactionRequest clone = new TransactionRequest();
    	
    	clone.setClientAppUserName(this.getClientAppUserName());
    	clone.setUsername(this.getUsername());    	
    	clone.setUserPassword(this.getUserPassword());
    	clone.setUserSubject(this.getUserSubject());

    	// Only the map is new, so adding to the clone's map leaves the original's map unchanged. A
    	// null map stays null in the clone.
    	if (this.getTransactionAttributes() != null)
    	{
	    	Map newAttributes = new HashMap();
	    	newAttributes.putAll(this.getTransactionAttributes());
	    	clone.setTransactionAttributes(newAttributes);	    	
    	}    	    	
    	return clone;
    }
}
