package com.pelvovex.fw.log.handler;

import java.io.File;
import java.util.Comparator;

/**
 * This comparator is used to arrange the array of files in the descending order of the last modified date.
 * The comparator is used along with the Arrays.sort() function.
 */
class LastModifedFileComparator implements Comparator {

    /**
     * Orders files newest first; equal times compare as 0. Both arguments must be non-null Files.
     * A missing file has a lastModified of 0, so it sorts last.
     */
    public int compare(Object oFileOne, Object oFileTwo) {
        File fileOne = null;
        File fileTwo = null;
        if (oFileOne != null && oFileOne instanceof File) {
            fileOne = (File)oFileOne;
        }
        if (oFileTwo != null && oFileTwo instanceof File) {
            fileTwo = (File)oFileTwo;
        }
        // In order to arrange the array in the descending order
        // of the last modified date, is the time is greater return -1.
        if (fileOne.lastModified() > fileTwo.lastModified()) {
            return -1;
        } else if (fileOne.lastModified() < fileTwo.lastModified()) {
            return 1;
        } else {
            return 0;
        }
    }
}
