package com.pelvovex.fw.util;

public class StringUtil
{

	/**
	 * Replace the search string from the start to end index.
	 *
	 * @param _sBuffer the source String to be changed
	 * @param _sSearch the string that is searched for
	 * @param _sReplace the string that the search string is replaced by
	 */
	public static String replace( String _sBuffer, String _sSearch, String _sReplace )
	{
		return replace(_sBuffer, _sSearch, _sReplace, 0);
	}





	/**
	 * Replace the search string from the start to end index.
	 *
	 * @param _sBuffer the source String to be changed
	 * @param _sSearch the string that is searched for
	 * @param _sReplace the string that the search string is replaced by
	 */
	public static String replace( String _sBuffer, String _sSearch, String _sReplace, int _nStart )
	{
		return replace(_sBuffer, _sSearch, _sReplace, _nStart, _sBuffer.length());
	}





	/**
	 * Replace the search string from the start to end index.
	 *
	 * @param _sBuffer the source String to be changed
	 * @param _sSearch the string that is searched for
	 * @param _sReplace the string that the search string is replaced by
	 * @param _nStart the start index of replace action
	 * @param _nEnd the end index of replace action
	 */
	public static String replace( String _sBuffer, String _sSearch, String _sReplace, int _nStart, int _nEnd )
	{
		// Scans the original string backward, so replacing in sb never shifts positions still to
		// be visited. Matches are taken from the right without overlap, so replace("aaa", "aa",
		// "b") gives "ab".
		int nReplace;
		StringBuffer sb = new StringBuffer(_sBuffer);
		// lastIndexOf accepts matches that start at or before _nEnd, so the last match may run
		// past it.
		nReplace = _nEnd;
		while ((nReplace = _sBuffer.lastIndexOf(_sSearch, nReplace)) >= 0 && nReplace >= _nStart)
		{
			sb.replace(nReplace, nReplace + _sSearch.length(), _sReplace);
			// The next match must start at least one search length earlier, so it cannot overlap
			// this one.
			nReplace -= Math.max(_sSearch.length(), 1);
		}

		return sb.toString();
	}
	/**
	 * Truncates a String to be max length of parameter
	 * @param _sBuffer string to truncate
	 * @param _maxSize maximum string length
	 * @return truncated string or null
	 */
	public static String truncate(String _sBuffer, int _maxSize){
	    if(_sBuffer == null){
	        return _sBuffer;
	    }
	    
	    // _maxSize must not be negative, or substring throws StringIndexOutOfBoundsException.
	    if(_sBuffer.length() > _maxSize){
	        return _sBuffer.substring(0, _maxSize);
	    }
	    
	    return _sBuffer;
	}




	/**
	 * The return String will have fixed length.<br>
	 * Pad left the string with the padStr so that the length of the final string is as wanted.
	 *
	 * @param originalString
	 * @param padString
	 * @param returnLength
	 */
	public static String leftPadWithStrictLength(String originalString,String padString,int returnLength)
	{
		StringBuffer strBuf = new StringBuffer("");
		// Whole pad strings are appended and may overshoot, so only the rightmost returnLength
		// chars are kept. ("7", "ab", 4) gives "bab7", and ("123456", "0", 4) gives "3456".
		int padLength = returnLength - originalString.length();
		while (strBuf.length() < padLength)
		{
			strBuf.append(padString);
		}
		strBuf.append(originalString);
		return strBuf.substring(strBuf.length() - returnLength);
	}




	/**
	 * The return String will have fixed length.<br>
	 * Pad right the string with the padStr so that the length of the final string is as wanted.
	 *
	 * @param originalString
	 * @param padString
	 * @param returnLength
	 */
	public static String rightPadWithStrictLength(String originalString,String padString,int returnLength)
	{
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(originalString);
		while (strBuf.length() < returnLength)
		{
			strBuf.append(padString);
		}
		// Keeps the leftmost returnLength chars, so ("7", "ab", 4) gives "7aba" and a longer
		// original is cut on the right.
		return strBuf.substring(0, returnLength);
	}




	/**
	 * Remove leading and trailing quotes from the string.
	 * E.g. if the string (e.g. typed by the end-user)
	 * is "Holiday Inn" the method will remove the leading and trailing double
	 * quotes so the string will be 'Holiday Inn'.
	 *
	 * The method will remove both single and double quotes
	 *
	 *
	 * @param s the string to be processed
	 * @return the string without quotes
	 */
	public static String unquote( String s )
	{
		// Quotes of either kind are stripped repeatedly and separately at each end, so unbalanced
		// ones go too. "abc' and "abc both become abc.
		while (s != null && (s.startsWith("\"") || s.startsWith("\'")))
		{
			s = s.substring(1);
		}

		while (s != null && (s.endsWith("\"") || s.endsWith("\'")))
		{
			s = s.substring(0, s.length() - 1);
		}

		return s;
	}







	/**
	 * Returns true if the passed Strings are equal;
	 * returns false if the passed strings are not equal;
	 * returns false if either passed string is null;
	 * returns true if both passed strings are null;
	 *
	 * @return "true" if both strings are equal, "false" otherwise
	 */
	public static boolean isEqual( String s1, String s2 )
	{
		// Two nulls give true through ==, and exactly one null gives false.
		if (s1 == null || s2 == null)
		{
			return s1 == s2;
		}
		return s1.equals(s2);
	}
}
