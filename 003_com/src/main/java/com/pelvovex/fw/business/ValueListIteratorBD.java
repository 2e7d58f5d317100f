/*
 * Abstract client wrapper around a ValueListIteratorEJB that a subclass supplies through
 * setValueListIterator before any other call. Each public method forwards to the same-named
 * iterator method and translates failures: java.rmi.NoSuchObjectException becomes
 * ReconnectionException, and any other exception becomes a BusinessException carrying only its
 * message, which that constructor logs. This class holds no page position or page size itself, so
 * a sequence such as setPageSize then getNextPage depends on every call reaching the same iterator
 * object.
 */
package com.pelvovex.fw.business;

public abstract class ValueListIteratorBD
{
    /**
     * Stays null until setValueListIterator runs; a call before that raises NullPointerException
     * inside the try, which the general catch turns into a BusinessException.
     */
    private ValueListIteratorEJB vlIterator = null;

    /**
     * Protected, so only subclasses and this package can bind or replace the iterator; replacing
     * it drops any paging state held by the old one.
     */
    protected void setValueListIterator( ValueListIteratorEJB iterator )
    {
        vlIterator = iterator;
    }

    public int getSize() throws BusinessException, ReconnectionException
    {
        try
        {
            return vlIterator.getSize();
        }
        catch( java.rmi.NoSuchObjectException ex )
        {
            throw new ReconnectionException( ex );
        }
        catch( Exception ex )
        {
            // Only the message survives; the cause's type and stack are lost, and other
            // RemoteException kinds also end up here rather than as ReconnectionException.
            throw new BusinessException( ex.getMessage() );
        }
    }

    public java.util.List getPreviousElements( int count )
            throws  BusinessException, ReconnectionException
    {
        try
        {
            // count is passed on unchecked; range handling and clamping are left to the iterator.
            return vlIterator.getPreviousElements( count );
        }
        catch( java.rmi.NoSuchObjectException ex )
        {
            throw new ReconnectionException( ex );
        }
        catch( Exception ex )
        {
            throw new BusinessException( ex.getMessage() );
        }
    }

    public java.util.List getNextElements( int count )
            throws BusinessException, ReconnectionException
    {
        try
        {
            // Each call moves the iterator's position, so repeated calls return successive slices
            // rather than the same one.
            return vlIterator.getNextElements( count );
        }
        catch( java.rmi.NoSuchObjectException ex )
        {
            throw new ReconnectionException( ex );
        }
        catch( Exception ex )
        {
            throw new BusinessException( ex.getMessage() );
        }
    }

    public void resetIndex() throws BusinessException, ReconnectionException
    {
        try
        {
            // Rewinds only the iterator; a failure here leaves the caller's earlier page lists
            // untouched.
            vlIterator.resetIndex();
        }
        catch( java.rmi.NoSuchObjectException ex )
        {
            throw new ReconnectionException( ex );
        }
        catch( Exception ex )
        {
            throw new BusinessException( ex.getMessage() );
        }
    }

    public int getRemaining() throws BusinessException, ReconnectionException
    {
        {
            try
            {
                // The remaining count is computed by the iterator from its current position, so it
                // changes after each page call.
                return vlIterator.getRemaining();
            }
            catch( java.rmi.NoSuchObjectException ex )
            {
                throw new ReconnectionException( ex );
            }
            catch( Exception ex )
            {
                throw new BusinessException( ex.getMessage() );
            }
        }
    }

    public int getPassed() throws BusinessException, ReconnectionException
    {
        {
            try
            {
                return vlIterator.getPassed();
            }
            catch( java.rmi.NoSuchObjectException ex )
            {
                throw new ReconnectionException( ex );
            }
            catch( Exception ex )
            {
                throw new BusinessException( ex.getMessage() );
            }
        }
    }

    public void setPageSize( int recordsPerPage )
            throws BusinessException, ReconnectionException
    {
        {
            try
            {
                // No check on recordsPerPage here; a zero or negative size is accepted and any
                // rejection appears only on later page calls as a BusinessException.
                vlIterator.setPageSize( recordsPerPage );
            }
            catch( java.rmi.NoSuchObjectException ex )
            {
                throw new ReconnectionException( ex );
            }
            catch( Exception ex )
            {
                throw new BusinessException( ex.getMessage() );
            }
        }
    }

    public int getPageSize() throws BusinessException, ReconnectionException
    {

        try
        {
            return vlIterator.getPageSize();
        }
        catch( java.rmi.NoSuchObjectException ex )
        {
            throw new ReconnectionException( ex );
        }
        catch( Exception ex )
        {
            throw new BusinessException( ex.getMessage() );
        }
    }

    public java.util.List getNextPage() throws BusinessException, ReconnectionException
    {
        {
            try
            {
                // Uses the page size last stored on the iterator rather than a count passed here.
                return vlIterator.getNextPage();
            }
            catch( java.rmi.NoSuchObjectException ex )
            {
                throw new ReconnectionException( ex );
            }
            catch( Exception ex )
            {
                throw new BusinessException( ex.getMessage() );
            }
        }
    }

    public java.util.List getPreviousPage() throws BusinessException, ReconnectionException
    {
        {
            try
            {
                return vlIterator.getPreviousPage();
            }
            catch( java.rmi.NoSuchObjectException ex )
            {
                throw new ReconnectionException( ex );
            }
            catch( Exception ex )
            {
                throw new BusinessException( ex.getMessage() );
            }
        }
    }

    public java.util.List getPage( int pageNumber )
            throws BusinessException, ReconnectionException
    {
        {
            try
            {
                // pageNumber is forwarded as given; an out-of-range value rejected by the iterator
                // reaches the caller as a BusinessException with the iterator's message.
                return vlIterator.getPage( pageNumber );
            }
            catch( java.rmi.NoSuchObjectException ex )
            {
                throw new ReconnectionException( ex );
            }
            catch( Exception ex )
            {
                throw new BusinessException( ex.getMessage() );
            }
        }
    }

    public int getNumberOfPages() throws BusinessException, ReconnectionException
    {

        {
            try
            {
                // Page count depends on the stored page size, so setPageSize must come first for a
                // meaningful result.
                return vlIterator.getNumberOfPages();
            }
            catch( java.rmi.NoSuchObjectException ex )
            {
                throw new ReconnectionException( ex );
            }
            catch( Exception ex )
            {
                throw new BusinessException( ex.getMessage() );
            }
        }
    }

    public int getCurrentPageNumber() throws BusinessException, ReconnectionException
    {

        {
            try
            {
                // The page number is derived by the iterator from its own position and page size.
                return vlIterator.getCurrentPageNumber();
            }
            catch( java.rmi.NoSuchObjectException ex )
            {
                throw new ReconnectionException( ex );
            }
            catch( Exception ex )
            {
                throw new BusinessException( ex.getMessage() );
            }
        }
    }

    public java.util.List getList() throws BusinessException, ReconnectionException
    {
        {
            try
            {
                // Returns whatever list the iterator yields, possibly a remote copy, so changes to
                // it need not affect the iterator's data.
                return vlIterator.getList();
            }
            catch( java.rmi.NoSuchObjectException ex )
            {
                throw new ReconnectionException( ex );
            }
            catch( Exception ex )
            {
                throw new BusinessException( ex.getMessage() );
            }
        }
    }

}
