package com.pelvovex.fw.log.handler;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter to list out the files that match the given prefix and suffix.
 */
class FileNameStartsWithFilter implements FilenameFilter {

    /**
     * Set it before listing.
     */
    private String prefix = null;

    private String suffix = "";

    @Override
    public boolean accept(File dir, String file) {
        // A null prefix or directory rejects every file.
        if (null == prefix || null == dir) {
            return false;
        } else {
            return file.startsWith(prefix) && file.endsWith(suffix);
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

    /**
     * @param suffix the suffix to set
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
