package com.ixroza.fw.transaction;

import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;
import com.ixroza.fw.dao.BaseDao;

import java.sql.Connection;

/**
 * This class provides utility methods to manage the database 
 * transctions. 
 */
public class BaseDBTransaction 
{
	/**
	 * Returns the database connection to database associated
	 * with the specified transaction request.
	 * 
	 * This method returns null if no connection is
	 * associated with the request.
	 * 
	 * @param tranRequest the database transaction data
	 *                    required to place the database
	 *                    transaction call
	 * 
	 * @return ~ database connection associated with the transaction 
	 *         request.
	 */
	public static Connection getConnection(com.ixroza.fw.transaction.TransactionRequest tranRequest)
	{
		// A null request gives null instead of an exception. The cast fails if something other
		// than a Connection was stored under the key.
		return tranRequest == null ? 
				null : 
				(Connection)tranRequest.getTransactionAttribute(
					TransactionRequest.ATTR_DAOCONNECTION_KEY);
	}

	/**
	 * Replaces the contents of the connection associated with the specified
	 * transaction request. The transactionRequest's attribute 
	 * TransactionRequest.ATTR_DAOCONNECTION_KEY will be set to contain the 
	 * Connection.
	 * 
	 * Note: If the transactionRequest is null nothing is done.
	 * 
	 * @param tranRequest the database transaction data to be associated with
	 *                    the connection
	 * @param connection ~ the connection to set
	 */
	public static void setConnection(TransactionRequest tranRequest, Connection connection)
	{
		// A null connection is stored as a null value under the key, which getConnection then
		// reads as no connection.
		if (tranRequest != null)
		{
			tranRequest.addTransactionAttribute(
						TransactionRequest.ATTR_DAOCONNECTION_KEY,connection);		
		}
	}
	
	/**
     * Initializes the database transaction with the user name, password, 
     * and the database connection information.
     *
     * @param userName ~ name of the user application/service invoking 
     * this transaction
     * @param password ~ password of the user invoking this transaction
     * @param connection ~ database connection for the transaction
     * 
     * @return initialized transaction data
     * @throws GException 
     * 
     */
    public static TransactionRequest initializeTransaction(String userName, String password, Connection connection) throws GException
    {	    	
			// Username and password are stored as given; the overload taking a request does the
			// null checks.
			return BaseDBTransaction.initializeTransaction(new TransactionRequest(userName,password),
														   connection);
    }
	
	/**
     * Initializes the database transaction with the database connection information.
     *
     * @param connection ~ database connection for the transaction
     * 
     * @return initialized transaction data
     * @throws GException 
     * 
     */
    public static TransactionRequest initializeTransaction(Connection connection) throws GException
    {	    	
			// The request carries no credentials, only the connection.
			return BaseDBTransaction.initializeTransaction(new TransactionRequest(null,null),connection);
    }
    
    /**
     * Initializes the database transaction with the transaction information.
     * This information includes the user name, password, and database connection. 
     *
     * @param tranRequest ~ the transaction data required to place the call
     *                      to database
     * @param connection ~ database connection for the transaction
     * 
     * @return initialized transaction data
     * @throws GException 
     * 
     */
    public static TransactionRequest initializeTransaction(TransactionRequest tranRequest, Connection connection) throws GException
    {	
    	try
    	{    	
	    	// Both null checks throw inside the try, so the caller always gets ERR_TRAN_CONN_INIT
	    	// wrapping the null-parameter error.
	    	if (tranRequest == null)
	    	{     	
				throw new GException(
						ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER,
						new Object[] {"TransactionRequest"});	    			        			
	    	}
	    	
	    	if (connection == null)
	    	{     	
				throw new GException(
						ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER,
						new Object[] {"Connection"});	    			        			
	    	}

	    	// Replaces any connection already stored on this request.
	    	setConnection(tranRequest,connection);	    	
	    	return tranRequest;
    	}
    	catch(Exception ex)
    	{
    		throw new GException(ErrorCode.ERR_TRAN_CONN_INIT,ex);
    	}  	
    }
   
    /**
     * Starts the database transaction for the connection associated
     * with the transaction request.
     *
     * @param tranRequest ~ the transaction data required to place the call
     *                      to database
     * @throws GException 
     * 
     */
    public static void startTransaction(TransactionRequest tranRequest) throws GException
    {
    	// The token pairs this start with the Logger.end call in finally, which runs on every
    	// path, including the early returns and the thrown error.
    	Object oLogToken = Logger.start(21000L, 
				BaseDBTransaction.class.getName() + ".startTransaction(TransactionRequest tranRequest)");
    	try
    	{
	    	// A null request or a request with no connection is logged and then ignored; it is not
	    	// treated as an error.
	    	if (tranRequest == null)
	    	{     	
	    		Logger.log(100, "Empty transaction request cannot be processed.", 200);
	    		return;	    			        			
	    	}
	    	Connection connection = 
	    		getConnection(tranRequest);
	    	if (connection == null)
	    	{
	    		Logger.log(100, "Empty connection cannot be processed.", 200);
	    		return;	    			        			
	    	}    	
			// Turns auto-commit off, so the work up to commitTransaction or rollbackTransaction is
			// one transaction.
			BaseDao.beginTransaction(connection);
			Logger.log(100, "Database transaction started", 200);
    	}    	
    	catch(Exception ex)
    	{
    		Logger.log(300, ex, "Could not start database transaction", 100);
    		throw new GException(ErrorCode.ERR_TRANDB_START,ex);
    	}
    	finally    	
    	{
    		Logger.end(oLogToken, 21000L, 
    						BaseDBTransaction.class.getName() + ".startTransaction(TransactionRequest tranRequest)");    		
    	}    	
    }
	
	/**
     * Commits the database transaction based on the data specified in the 
     * transaction request.
     *
     * @param tranRequest ~ the transaction data required to place the call
     *                      to database
     * @throws GException 
     * 
     */
    public static void commitTransaction(TransactionRequest tranRequest) throws GException
    {
    	Object oLogToken = Logger.start(21000L, 
				BaseDBTransaction.class.getName() + ".commitTransaction(TransactionRequest tranRequest)");
    	try
    	{    		
	    	// As in startTransaction, a null request or missing connection returns quietly.
	    	if (tranRequest == null)
	    	{     	
	    		Logger.log(100, "Empty transaction request cannot be processed.", 200);
	    		return;	    			        			
	    	}
	    	Connection connection = 
	    			getConnection(tranRequest);
	    	if (connection == null)
	    	{
	    		Logger.log(100, "Empty connection cannot be processed.", 200);
	    		return;
	    	}    	
	    	
			// The commit comes before auto-commit is restored. If the commit throws, auto-commit
			// is left as it was and the error is wrapped as ERR_TRANDB_COMMIT.
			BaseDao.commit(connection);	
			Logger.log(100, "Database transaction committed", 200);
			// Puts the connection back into auto-commit mode once the transaction has ended.
			connection.setAutoCommit(true);
    	}    	
    	catch(Exception ex)
    	{
    		Logger.log(300, ex, "Could not commit database transaction", 100);
    		throw new GException(ErrorCode.ERR_TRANDB_COMMIT,ex);
    	}
    	finally
    	{
    		Logger.end(oLogToken, 21000L, 
    						BaseDBTransaction.class.getName() + ".commitTransaction(TransactionRequest tranRequest)");
    	}    	
    }
    
    /**
     * Rollsback the database transaction based on the data specified in the 
     * transaction request.
     *
     * @param tranRequest ~ the transaction data required to place the call
     *                      to database
     * @throws GException 
     * 
     */
    public static void rollbackTransaction(TransactionRequest tranRequest) throws GException
    {
    	Object oLogToken = Logger.start(21000L, 
				BaseDBTransaction.class.getName() + ".rollbackTransaction(TransactionRequest tranRequest)");
    	try
    	{
	    	if (tranRequest == null)
	    	{     	
	    		Logger.log(100, "Empty transaction request cannot be processed.", 200);
	    		return;	    			        			
	    	}
	    	Connection connection = 
	    			getConnection(tranRequest);
	    	if (connection == null)
	    	{
	    		Logger.log(100, "Empty connection cannot be processed.", 200);
	    		return;
	    	}   
			// The rollback comes before auto-commit is restored. If it throws, auto-commit is left
			// as it was and the error is wrapped as ERR_TRANDB_ROLLBACK.
			BaseDao.rollback(connection);
			Logger.log(100, "Database transaction rolled back", 200);
			connection.setAutoCommit(true);				
    	}    	
    	catch(Exception ex)
    	{
    		Logger.log(300, ex, "Could not rollback database transaction", 100);
    		throw new GException(ErrorCode.ERR_TRANDB_ROLLBACK,ex);
    	}
    	finally
    	{
    		Logger.end(oLogToken, 21000L, 
    						BaseDBTransaction.class.getName() + ".rollbackTransaction(TransactionRequest tranRequest)");
    	}    	
    }
    
    /**
     * Releases all the database resources associated with the transaction  
     * based on the data specified in the transaction request.
     *
     * @param tranRequest ~ the transaction data required to place the call
     *                      to database
     * @throws GException 
     * 
     */
    public static void releaseTransactionResources(TransactionRequest tranRequest) throws GException
    {
    	Object oLogToken = Logger.start(21000L, 
				BaseDBTransaction.class.getName() + ".releaseTransactionResources(TransactionRequest tranRequest)");
    	try
    	{
	    	if (tranRequest == null)
	    	{     	
	    		Logger.log(100, "Empty transaction request cannot be processed.", 200);
	    		return;	    			        			
	    	}
	    	Connection connection = 
	    			getConnection(tranRequest);
	    	if (connection == null)
	    	{
	    		Logger.log(100, "Empty connection cannot be processed.", 200);
	    		return;
	    	}    	
			// The connection is handed back first, then the request's reference is cleared, so
			// later calls with this request find no connection and return quietly. If handing back
			// throws, the reference is kept.
			BaseDao.returnConnection(connection);			
			setConnection(tranRequest,null);
    	}    	
    	catch(Exception ex)
    	{
    		Logger.log(300, ex, "Could not release database transaction resources", 100);
    		throw new GException(ErrorCode.ERR_TRANDB_RELEASE,ex);
    	}
    	finally
    	{
    		Logger.end(oLogToken, 21000L, 
    						BaseDBTransaction.class.getName() + ".releaseTransactionResources(TransactionRequest tranRequest)");
    	}    	
    }
}
