package com.pelvovex.fw.regexp;

import com.pelvovex.fw.exception.GException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Utility class that uses java.util.regex
 * to perform regular expressions
 * 
 */
public class RegExp
{
    /**
     * A pattern equal to this string matches every source without being compiled.
     */
    public static final String MATCH_ALL = "*";

    protected RegExp()
    {}

	
	
    /** 
     * Returns true if the RegExp specified matches the source value specified
     * @param _sSource The source value
     * @param _sRegExp The Regular Expression to match against
     * @return true if the RegExp matches the source
     * @throws GException
     */
    public static boolean isMatch(String _sSource, String _sRegExp) throws GException
    {
        // Checks full string matches
        return isMatch(_sSource, _sRegExp, false);
    }

	/** 
	 * Returns true if the RegExp specified matches/contains the source value specified.
	 * Note: there is a special case where the _sRegExp is "*" (MATCH_ALL) this method will return true
	 * @param _sSource The source value
	 * @param _sRegExp The Regular Expression to match against
	 * @param bCheckForContains True if this method should check if the source simply contains the regular expression values
	 * or if the source should match exactly 
	 * @return true if the RegExp matches the source
	 * @throws GException
	 */
	public static boolean isMatch(String _sSource,
								  String _sRegExp,
								  boolean bCheckForContains)
			throws GException
	{
		boolean bMatch = false;
		
		// Check for match all
		if (MATCH_ALL.equals(_sRegExp))
		{
			bMatch = true;
		}
        else if (null == _sRegExp)
        {
            bMatch = false; // always return false if regular expression is null
        }
		else
		{
			try
			{
                Pattern pattern = Pattern.compile(_sRegExp); // Cannot be null here, checked above
                // A null source makes matcher throw, and that surfaces as the GException below.
                Matcher matcher = pattern.matcher(_sSource);

                // find accepts a match anywhere in the source, while matches needs the whole
                // source to match. For example, "get.*User" against "ABCgetAccountForUserDEF"
                // gives true with find and false with matches.
                if (bCheckForContains)
                {
                    bMatch = matcher.find();
                }
                else
                {
                    bMatch = matcher.matches();
                }
			}
			catch (Exception e)
			{
                GException ge = GException.packageException(e, "Error matching regular expresion: " + _sRegExp + " to value: " + _sSource);
                throw ge;
			}
		}

		return bMatch;
				
	}

	
    /**
     * Simple test driver
     * @param args
     */
    public static void main(String[] args)
    {
        try
        {
            String[][] regExData =
            {
            { "getAccountForUser", "getAccountForUser" },
            { "getAccountForUser", "get.*User" },
            { "getAccountForUserABC", "getRoleForUser" },
            { "ABCgetAccountForUserDEF", "getAccountForUser" },
            { "ABCgetAccountForUserDEF", "get.*User" },
            { "ABCgetAccountForUserDEF", "[A-C]*get.*User[D-F]*" },
            { "DEFgetAccountForUserABC", "[A-C]*get.*User[D-F]*" } };

            int length = regExData.length;
            
            System.out.println("Java Regular Expression");
            for (int i = 0; i < length; i++)
            {
                System.out.println(
                   "Source: " + regExData[i][0]
                +  " RegEx: " + regExData[i][1]
                +  "  isMatch(false): " +  isMatch(regExData[i][0], regExData[i][1], false)
                +  "  isMatch(true): " + isMatch(regExData[i][0], regExData[i][1], true)    );
            }
        }
        catch (Throwable t)
        {
            System.err.println(GException.getInfoFromThrowable(t));
        }

    }

}
