/*
 * Matches request paths against a servlet-style pattern that is split at its last slash into a
 * prefix and a final segment. A final "*" matches anything under the prefix, "*.ext" matches
 * remainders ending in ".ext", and any other segment must equal the remainder exactly.
 */
package com.ixroza.fw.util;

public class RelativeURIPatternMatcher {
    // Extension based Pattern
    //    *.xy   like *.xls
    // or *
    // Path based Pattern
    //     /xyz/
    //     /xyz/*
    //     /xyz/*.xy    like /calc/*.xls
    private String pattern;
    private boolean exactMatch;
    private String path;
    private String extension;

    public RelativeURIPatternMatcher(String pattern) {
        this.pattern = pattern;
        int slashPos = pattern.lastIndexOf('/');
        String lastSegment;
        if (slashPos >= 0) {
            lastSegment = pattern.substring(slashPos+1);
            path = pattern.substring(0, slashPos+1);
        } else {
            lastSegment = pattern;
            path = "";
        }
        if (lastSegment.equals("*")) {
            extension = "";
        } else if (lastSegment.startsWith("*.")) {
            extension = lastSegment.substring(1);
        } else {
            // "/xyz/" has an empty last segment, so it becomes an exact match on "" and matches
            // only "/xyz/" itself.
            exactMatch = true;
            extension = lastSegment;
        }
    }

    public boolean match (String requestPath) {
        if (requestPath == null) {
            return false;
        }
        if (!requestPath.startsWith(path)) {
            return false;
        }
        String remainPath = requestPath.substring(path.length());
        if (exactMatch) {
            return remainPath.equals(extension);
        }
        return remainPath.endsWith(extension);
    }

    public static void main(String[] args) {
        // Expects the pattern as the first argument and the path to test as the second.
        RelativeURIPatternMatcher matcher = new RelativeURIPatternMatcher(args[0]);
        if (matcher.match(args[1])) {
            System.out.println("Patteren " + args[0] + " matchees " + args[1]);
        } else {
            System.out.println("Patteren " + args[0] + " does not matche " + args[1]);
        }
    }
}
