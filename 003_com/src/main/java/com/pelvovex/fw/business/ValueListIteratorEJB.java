package com.pelvovex.fw.business;

import java.rmi.RemoteException;

/*
 * Value List Iterator ejb accessible methods
 */

public interface ValueListIteratorEJB {

    /*
     * Returns the size of elements on the list.
     */
    public int getSize() throws IteratorException, RemoteException;

    /*
     * Method getPreviousElements() - gets a List of elements on the previous
     * page when passed the page size in 'count'.
     */
    public java.util.List getPreviousElements(int count) throws IteratorException, RemoteException;

    /*
     * Method getNextElements() - gets a List of elements on the next page
     * when passed the page size in 'count'.
     */
    public java.util.List getNextElements(int count) throws IteratorException, RemoteException;

    /*
     * Method resetIndex() - resets the list iterator to the
     * begining of the list. It is 0 based.
     */
    public void resetIndex() throws IteratorException, RemoteException;

    /**
     * Every method declares RemoteException because calls reach a remote bean. A
     * NoSuchObjectException among them is what ValueListIteratorBD maps to ReconnectionException.
     */
    public java.util.List getList() throws IteratorException, RemoteException;

    public int getRemaining() throws IteratorException, RemoteException;

    public int getPassed() throws IteratorException, RemoteException;

    public void setPageSize(int recordsPerPage) throws IteratorException, RemoteException;

    public int getPageSize() throws IteratorException, RemoteException;

    /**
     * Lists returned here cross the remote boundary, so they and their elements must be
     * serializable.
     */
    public java.util.List getNextPage() throws IteratorException, RemoteException;

    public java.util.List getPreviousPage() throws IteratorException, RemoteException;

    public java.util.List getPage(int pageNumber) throws IteratorException, RemoteException;

    public int getNumberOfPages() throws IteratorException, RemoteException;

    public int getCurrentPageNumber() throws IteratorException, RemoteException;

}
