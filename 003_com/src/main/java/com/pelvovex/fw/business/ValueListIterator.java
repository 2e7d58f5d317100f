package com.pelvovex.fw.business;

public interface ValueListIterator {

    /*
     * Returns the size of elements on the list.
     */
    public int getSize() throws IteratorException;

    /*
     * Returns the element the list iterator is pointing at.
     */
    public Object getCurrentElement() throws IteratorException;

    /*
     * Method getPreviousElements() - gets a List of elements on the previous
     * page when passed the page size in 'count'.
     */
    public java.util.List getPreviousElements(int count) throws IteratorException;

    /*
     * Method getNextElements() - gets a List of elements on the next page
     * when passed the page size in 'count'.
     */
    public java.util.List getNextElements(int count) throws IteratorException;

    /*
     * Method resetIndex() - resets the list iterator to the
     * begining of the list. It is 0 based.
     */
    public void resetIndex() throws IteratorException;

    public java.util.List getList() throws IteratorException;

    /**
     * Number of elements after the last page returned.
     */
    public int getRemaining() throws IteratorException;

    /**
     * Number of elements before the last page returned.
     */
    public int getPassed() throws IteratorException;

    public void setPageSize(int recordsPerPage) throws IteratorException;

    public int getPageSize() throws IteratorException;

    public java.util.List getNextPage() throws IteratorException;

    /**
     * Moves back one page from the last page returned.
     */
    public java.util.List getPreviousPage() throws IteratorException;

    /**
     * Pages are numbered from 1.
     */
    public java.util.List getPage(int pageNumber) throws IteratorException;

    public int getNumberOfPages() throws IteratorException;

    public int getCurrentPageNumber() throws IteratorException;

}
