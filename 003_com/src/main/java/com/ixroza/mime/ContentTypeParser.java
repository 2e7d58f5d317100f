package com.ixroza.mime;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class used for evaluating mediatypes
 *
 */
public class ContentTypeParser {
    /**
     * matches() needs the whole string to match, so trailing parameters such as "; charset=utf-8"
     * are allowed by the patterns. Subtypes may contain '.', '-' and '+', so vendor types like
     * "application/vnd.x+json" are accepted.
     */
    protected static Pattern xmlBasedMediaPattern = Pattern.compile("^\\w+/[\\w.+\\-]+\\+xml(\\s*;.*)?");
    protected static Pattern jsonBasedMediaPattern = Pattern.compile("^\\w+/[\\w.+\\-]+\\+json(\\s*;.*)?");

    /**
     * Determines if the provided contentType is an XML-based mediatype or not
     * @param contentType
     * @return
     */
    public boolean isXMLContentType(String contentType) {
        boolean result = false;
        if (contentType != null) {
            // indexOf == 0 acts as a case-sensitive prefix test, so trailing parameters are
            // allowed but "Application/XML" is not.
            if (contentType.indexOf("application/xml") == 0) {
                result = true;
            } else if (contentType.indexOf("text/xml") == 0) {
                result = true;
            } else if (contentType.startsWith("application/soap")) {
                result = true;
            } else {
                // check using the pattern
                Matcher m = xmlBasedMediaPattern.matcher(contentType);
                result = m.matches();
            }
            
        }
        
        return result;
    }
    
    /**
     * Determines if one contentType in the provided list is an XML-based mediatype or not
     * @param types
     * @return
     */
    public boolean isXMLPresent(List<String> types) {
        // An empty list gives false; a null list throws.
        for (String type : types) {
            if (isXMLContentType(type)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Determines if all of the contentTypes provided are XML contentTypes
     * @param types
     * @return
     */
    public boolean isXMLOnly(List<String> types) {
        // An empty list gives true; a null list throws.
        for (String type : types) {
            if (!isXMLContentType(type)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Determines if the provided contentType is an JSON-based mediatype or not
     * @param contentType
     * @return
     */
    public boolean isJSONContentType(String contentType) {
        boolean result = false;
        if (contentType != null) {
            // Prefix test, so "application/json; charset=utf-8" matches.
            if (contentType.indexOf("application/json") == 0) {
                result = true;
            } else if (contentType.indexOf("text/json") == 0) {
                result = true;
            } else {
                // check using the pattern
                Matcher m = jsonBasedMediaPattern.matcher(contentType);
                result = m.matches();
            }
        }
        
        return result;
    }
    
    /**
     * Determines if one contentType in the provided list is an JSON-based mediatype or not
     * @param types
     * @return
     */
    public boolean isJSONPresent(List<String> types) {
        for (String type : types) {
            if (isJSONContentType(type)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Determines if all of the contentTypes provided are JSON contentTypes
     * @param types
     * @return
     */
    public boolean isJSONOnly(List<String> types) {
        for (String type : types) {
            if (!isJSONContentType(type)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Determines if the contentType provided matches the urlEncoded mediatype
     * @param contentType
     * @return
     */
    public boolean isURLEncodedContentType(String contentType) {
        boolean result = false;
        if (contentType != null) {
            if (contentType.indexOf("application/x-www-form-urlencoded") == 0) {
                result = true;
            } 
        }
        
        return result;
    }
    
    /**
     * Determines if one contentType in the provided list is an urlEncoded mediatype or not
     * @param types
     * @return
     */
    public boolean isURLEncodedPresent(List<String> types) {
        // Unlike the other list methods, this one treats a null list as no match.
        if (types != null) {
        	for (String type : types) {
        		if (isURLEncodedContentType(type)) {
        			return true;
        		}
        	}
        }
        
        return false;
    }
    
    /**
     * Determines if all of the contentTypes provided are urlEncoded contentTypes
     * @param types
     * @return
     */
    public boolean isURLEncodedOnly(List<String> types) {
        // An empty list gives true; a null list throws.
        for (String type : types) {
            if (!isURLEncodedContentType(type)) {
                return false;
            }
        }
        
        return true;
    }
}
