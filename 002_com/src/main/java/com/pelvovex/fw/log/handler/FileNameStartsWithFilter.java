package com.pelvovex.fw.log.handler;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter to list out the files that matches the given prefix.
 */
class FileNameStartsWithFilter implements FilenameFilter {

    /**
     * Set it before listing.
     */
    private String prefix = null;

    @Override
    public boolean accept(File dir, String file) {
        // A null prefix or directory rejects every file.
        if (null == prefix || null == dir) {
            return false;
        } else {
            return file.startsWith(prefix);
        }
    }

    /**
     * @return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @param prefix the prefix to set
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
