/*
 * String helpers that split and trim XPath text for XmlUpdater. getParentXPath drops the last
 * step, getRemainderXPath cuts a known ancestor path off the front, and chunkUpXPath breaks a path
 * into steps while keeping any slashes inside quoted literals.
 */
package com.pelvovex.fw.xml.xpath;

import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class XPathParser {

    public static String getParentXPath(String xPath){
    
        if (xPath == null) return "/";
        int idx;
        // Cuts at the last slash: /a/b/c gives /a/b, a/b gives a, and /a gives an empty string;
        // null, or a path with no slash, gives /.
        if ((idx = xPath.lastIndexOf('/'))!=-1){
            return xPath.substring(0,idx);      
        }else{
            return "/";
        }
    }

    public static String getRemainderXPath(String originalXPath,String ancestorXPath) throws DEXPathException{
    
        if ((originalXPath==null)||(ancestorXPath==null)){
            throw new DEXPathException("XPathParser.getRemainderXPath, passed values are not ok [originalXPath=" + originalXPath + "][ancestorXPath=" + ancestorXPath + "]");
        }else if (originalXPath.startsWith(ancestorXPath)){
            
            // Equal paths leave an empty string; otherwise /a/b/c with ancestor /a gives /b/c,
            // keeping the leading slash that chunkUpXPath skips.
            if (originalXPath.equals(ancestorXPath)){
                return "";
            }else{
                return originalXPath.substring(ancestorXPath.length());
            }   
        }else{
            throw new DEXPathException("XPathParser.getRemainderXPath, [" + originalXPath + "] does not contain [" + ancestorXPath + "]");
        }
    }


    public static Vector chunkUpXPath(String xPath){
        
        Vector collector = new Vector();
        
        if ((xPath == null)||(xPath.trim().equals(""))) return collector;

        byte fSlash = 47;
        byte sQuote = 39;

        try{
            // Double quotes become single quotes so that one flag tracks both literal styles; a
            // failure here returns an empty vector.
            xPath = StringUtils.replace(xPath,"\"","'");            
        }catch(Exception ex){
            return collector;
        }
        // Only check against the part of the XPath that is not enclosed in single quotes.

        char[] b = xPath.toCharArray();
        boolean inside = false;
        int lastIdx =0;
        for (int i=0; i<b.length; i++){     

            // Each token starts after lastIdx, which begins at 0, so the first character is always
            // skipped and input is expected to begin with a slash; empty tokens produced by // are
            // dropped.
            if ((b[i]==fSlash)&&(i>0)&&(!inside)){
                
              String token = xPath.substring(lastIdx+1,i);
              if (token.trim().length()>0) collector.addElement(token);
              lastIdx = i;      
            }
            if (b[i]==sQuote) inside = !inside; 
        }
        // The tail after the last slash is always added, even when empty: /a[@x='1/2']/b gives
        // a[@x='1/2'] and b, and /a/ gives a and an empty token.
        collector.addElement(xPath.substring(lastIdx+1));
        return collector;
    }
    
    /**
     * Returns true for every input, including null.
     */
    public static boolean isXPathSyntaxCorrect(String xPath){
        return true;
    }



}
