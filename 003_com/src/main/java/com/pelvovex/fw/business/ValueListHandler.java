package com.pelvovex.fw.business;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/*
 * ValueListHandler is designed to paginate through a List of results.
 * The methods getNextElements() and getPreviousElements() will return a list
 * of Objects based on your current place in the List and those methods will
 * allow paging to occur.
 */

public class ValueListHandler implements ValueListIterator{
    protected java.util.List list;
    protected ListIterator listIterator;
    /**
     * from and to bound the last page returned as [from, to), and setList resets both to 0.
     */
    protected int from;
    protected int to;
    protected int pageSize;

    public void setList(java.util.List list) throws IteratorException {
        this.list = list;
        this.from = 0;
        this.to = 0;

        if (list != null) {
            listIterator = list.listIterator();
        } else {
            throw new IteratorException("List empty");
        }
    }

    public java.util.List getList() throws IteratorException {
        return list;
    }

    /*
     * Returns the number of elements on the list.
     */
    public int getSize() throws IteratorException {
        int size = 0;

        if (list != null) {
            return list.size();
        } else {
            throw new IteratorException("");
        }
    }

    /*
     * Returns the element the list iterator is pointing at.
     */
    public Object getCurrentElement() throws IteratorException {
        Object obj = null;

        if (list != null) {
            int currIndex = listIterator.nextIndex();
            if (currIndex >= list.size()) {
                throw new IteratorException("");
            }
            obj = list.get(currIndex);
            return obj;
        } else {
            throw new IteratorException("");
        }
    }

    /*
     * Method getPreviousElements() - gets a List of elements on the previous
     * page when passed the page size in 'count'.
     */
    public java.util.List getPreviousElements(int count)
        throws IteratorException {
        java.util.List subList = new java.util.ArrayList();
        // Steps back one page and clamps at 0. For example, size 25, from 20, count 10 gives
        // 10..20.
        from = from - count;

        if (from < 0) {
            from = 0;
        }

        to = from + count;

        if (to > list.size()) {
            to = list.size();
        }

            subList = list.subList(from, to);
            // A subList view is copied into a new ArrayList, so the page is serializable and no
            // longer tied to the backing list.
            if (!(subList instanceof ArrayList)){
                    return convertListToArrayList(subList);
            }
            return subList;

    }
    
    /*
     * Method getCurrentElements() - gets a List of elements from and including
     * the current page when passed the page size in 'count'.
     */
        private java.util.List getCurrentElements(int count)
          throws IteratorException {
          java.util.List subList = new java.util.ArrayList();
          // Does not move from, unlike the public paging methods. getPage sets from before calling
          // this.
          to = from + count;

          if (to > list.size()) {
              to = list.size();
          }

              subList = list.subList(from, to);
              if (!(subList instanceof ArrayList)){
                      return convertListToArrayList(subList);
              }
              return subList;
    }


    /*
     * Method getNextElements() - gets a List of elements on the next page
     * when passed the page size in 'count'.
     */
    public java.util.List getNextElements(int count) throws IteratorException {
        java.util.List subList = new java.util.ArrayList();
        // At the end of the list from is kept, so further calls return the last page again. For
        // example, size 25, count 10 gives 0..10, 10..20, 20..25, then 20..25 again.
        if(to != list.size()) {
            this.from = this.to;
        }

        to = from + count;

        if (to > list.size()) {
            to = list.size();
        }

            subList = list.subList(from, to);
            if (!(subList instanceof ArrayList)){
                    return convertListToArrayList(subList);
            }
            return subList;

    }

    /*
     * Method resetIndex() - resets the list iterator to the
     * begining of the list. It is 0 based.
     */
    public void resetIndex() throws IteratorException {
        if (listIterator != null) {
            listIterator = list.listIterator();
        } else {
            throw new IteratorException("");
        }
    }
    
    protected ArrayList convertListToArrayList(List inList){
        Iterator it = inList.iterator();
        ArrayList al = new ArrayList();
        while (it.hasNext()){
            al.add(it.next());
        }
        return al;
    }


       public int getRemaining() throws IteratorException {
           if(list != null) {
                // Counts the elements after the last page returned, and gives 0 when no list is
                // set.
                return (list.size() - this.to);
            }

            return 0;

      }


      public int getPassed() throws IteratorException {
           if(list != null) {
                return (this.from);
            }

            return 0;

      }

      public void setPageSize(int recordsPerPage) throws IteratorException {
              // Not validated here. checkPaging rejects 0 when paging.
              this.pageSize = recordsPerPage;

      }

      public int getPageSize() throws IteratorException {
             return this.pageSize;
      }

      public java.util.List getNextPage() throws IteratorException {
            return getNextElements(this.pageSize);
      }

      public java.util.List getPreviousPage() throws IteratorException {
            return getPreviousElements(this.pageSize);
      }

      public java.util.List getPage(int pageNumber) throws IteratorException {
            this.checkPaging();
            // An empty list has zero pages, but page 1 is still allowed and returns the list
            // itself.
            if ((pageNumber == 1) && (getNumberOfPages() == 0)) // special case, empty list
                return this.list;

            if ((pageNumber < 1) || (pageNumber > getNumberOfPages()))
                throw new IteratorException("Invalid argument - page number cannot be '0' or negative, first page has index '1'!");

            // Pages start at 1. With page size 10, page 3 gives from 20.
            from = this.pageSize * (pageNumber - 1);
            return getCurrentElements(this.pageSize);
      }

      public int getNumberOfPages() throws IteratorException {
            this.checkPaging();

            // Rounds up. For example, 25 elements at 10 per page gives 3 pages.
            int result = this.list.size() / pageSize;
            int remainder = this.list.size() % pageSize;
            if (remainder > 0) {
                     result++;
            }
            return result;
      }


      public int getCurrentPageNumber() throws IteratorException {
            this.checkPaging();
            // Taken from the start of the last page returned. For example, from 20 with page size
            // 10 gives page 3.
            return (this.from / this.pageSize) + 1;
      }

      protected void checkPaging() throws IteratorException {
            if (this.list == null) {
                throw new IteratorException("List has not been set!");
            }
            // Guards the divisions in getNumberOfPages and getCurrentPageNumber.
            if (this.pageSize == 0){
                 throw new IteratorException("Page size has not been set and cannot be '0'!");

                }
      }

}
