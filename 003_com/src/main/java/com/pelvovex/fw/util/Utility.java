package com.pelvovex.fw.util;

import com.pelvovex.fw.exception.GException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helper class containing functions that are common to the rest of the classes.
 */
public class Utility
{
	/**
	 * Matched case-insensitively against the trimmed input; any other non-empty value counts as
	 * true.
	 */
	private static  String[] FALSES = {"f", "false", "n", "no", "0"};
	/**
	 * Created on the first generateKey call and shared by all later calls.
	 */
	private static Random randomObj = null;
	/**
	 * Singleton instances keyed by fully qualified class name; entries are never removed.
	 */
	private static Hashtable sm_hSingletonClasses = new Hashtable();
	/**
	 * Constructor does not do anything since this class can be used statically.
	 * The constructor is marked protected just in case this class gets subclassed.
	 */
 
	protected Utility()
	{
	}

	/**
	 * Inserts the carriage return new line characters into the passed in
	 * String value.  This is to allow the text to be split on a line into
	 * a textarea for proper viewing.
	 *
	 * @param _sSource String value to parse through and insert carriage returns
	 *
	 * @return String value with the carriage returns inserted into it
	 */
	public static String addCarriageReturns(String _sSource)
	{
		// Turns each bare '\n' into "\r\n" and leaves existing "\r\n" pairs as they are, e.g.
		// "a\nb\r\nc" becomes "a\r\nb\r\nc". A null source throws NullPointerException; an empty
		// one returns "".
		int nStart = 0;
		int nEnd = -1;
		StringBuffer sb = new StringBuffer();

		while (true)
		{
	 		// nStart only moves past newlines that get rewritten, so skipped "\r\n" pairs are
	 		// copied verbatim inside the next substring. The nEnd != 0 test below keeps charAt
	 		// from reading index -1.
	 		nEnd = _sSource.indexOf('\n', nEnd + 1);

			// If we've found a two character sequence (carriage return and
			// newline), then keep going
			while ((nEnd > -1) && (nEnd != 0) && (_sSource.charAt(nEnd - 1) == '\r'))
				nEnd = _sSource.indexOf('\n', nEnd + 1);

			if (nEnd > -1)
			{
				sb.append(_sSource.substring(nStart, nEnd) + "\r\n");
				nStart = nEnd + 1;
			}

			// If we failed, then add the rest of the substring
			if (nEnd <= -1)
			{
				// Text after the last newline gets no line ending added.
				if (nStart < _sSource.length())
					sb.append(_sSource.substring(nStart, _sSource.length()));

				break;
			}
		}

		return sb.toString();
	}

	/**
	 * Converts the passed in text field string value into a boolean value.
	 * The method will convert the string "f", "false", "n", "no",
	 * "0", null, and empty string to false, all other values get converted to true.
	 *
	 * @param _sValue The string value to convert
	 *
	 * @return Converted boolean value
	 */
	public static boolean convertStringToBoolean(String _sValue)
	{
		// The loop stops at the first match, so once false the value stays false. Example: " No "
		// trims to "No" and gives false; "yes" or "x" give true.
		boolean bValue = true;

		// Get rid of any pad characters around the string
		if (null != _sValue)
			_sValue = _sValue.trim();

		// Make sure we didn't get a null or empty string
		if (null == _sValue || _sValue.length() == 0)
			bValue = false;

		// Now make sure we didn't get a value from the list of false equivalent strings
		for (int i = 0; bValue && i < FALSES.length; i++)
			bValue &= !FALSES[i].equalsIgnoreCase(_sValue);

		// Return the newly set value
		return bValue;
	}
	
	/**
	 * Converts the passed in <code>Timestamp<code> to the string of the passed in form.
	 *
	 * @param _ts	<code>Timestamp<code> that needs to be converted to a string.
	 * @param _format	Desired format of the <code>String<code>.
	 */
	public static String convertTimestampToString(Timestamp _ts, String _format) throws GException
	{
		return DateUtil.convertTimestampToString(_ts, _format);
	}

	/**
	 * Translates a long digit value to a string value in base 32, that uses
	 * the numbers 0-9 and the character A-Z, minus the letters I, L, O and Q
	 * to avoid ambiguity.  No padding is added; the version that takes a
	 * min size should be used if padding with 0's is desired.
	 *
	 * @param	nValue	the value to convert
	 *
	 * @return base 32 representation of nValue
	 */
	public static String digitToAlphaNum(long nValue)
		throws Exception
	{
		return digitToAlphaNum(nValue, 0);
	}


	/**
	 * Translates a long digit value to a string value in base 32, that uses
	 * the numbers 0-9 and the character A-Z, minus the letters I, L, O and Q
	 * to avoid ambiguity.  The string will be padded with 0's up to the
	 * minimum length.
	 *
	 * @param	nValue	the value to convert
	 * @param	nMinSize	minimum number of characters in the string
	 *
	 * @return base 32 representation of nValue
	 */
	public static String digitToAlphaNum(long nValue, int nMinSize)
		throws Exception
	{
		// 32 symbols, so each output character holds 5 bits. Example: 1000 = 31 * 32 + 8 gives
		// "Z8", and with nMinSize 5 it gives "000Z8".
		char[] acMap = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',      'J', 'K',      'M', 'N',      'P',
			'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

		String sReturn = "";
		int nCurIndex = 0;


		if (nValue < 0)
		{
			throw new Exception ("Utility.digitToAlphaNum(), non-negitive values only:" + nValue);
		}

		// Zero skips the loop and returns "" unless nMinSize pads it. Digits come out least
		// significant first, so each one is prepended.
		while (nValue > 0)
		{
			nCurIndex = (int)(nValue % acMap.length);
			nValue = nValue / acMap.length;
			sReturn = acMap[nCurIndex] + sReturn;
		}


		for (int i = sReturn.length(); i < nMinSize; i++)
		{
			sReturn = acMap[0] + sReturn;
		}


		return sReturn;
	}

	/**
	 * Generates a unique key (randomly) of the specified length.
	 * The default length is 3 * 16 = 48 characters.
	 */
	public static String generateKey()
	{
		return generateKey(3);
	}
	
	/**
	 * Generates a unique key (randomly) of n * 16 characters.
	 */
	public static String generateKey(int n)
	{
		if (randomObj == null)
			randomObj = new SecureRandom();

		String key = "";
		long num = 0;

		do
		{
			key = "";
			num = 0;

			// A long gives at most 13 base-36 characters, since 36^13 exceeds 2^63. n + 1 longs
			// usually give more than n * 16 characters, and the do-while retries with fresh values
			// when they fall short.
			for (int i = 0; i < n+1; i++)
			{
				num = randomObj.nextLong();

				if (num < 0)
					num = -num;

				key += Long.toString(num, 36);
			}
		}
		while (key.length() <= n * 16);

		// Truncated to exactly n * 16 characters. n = 0 returns ""; a negative n makes this
		// substring throw StringIndexOutOfBoundsException.
		key = key.substring(0, n * 16);

		return key;
	}

	/**
	 * Tokenizes the string by the given delimiter. The second token is split on '-',
	 * with '_' replaced by '.' in its second part.
	 * Creates String array and populates each String.
	 */
	public static String[] getAllTokens(String sInput, String deLimiter)
		throws GException
	{
		String [] parts = null;

		// Null input returns null. getTokens has already dropped empty tokens, so only non-empty
		// parts are counted.
		parts = getTokens(sInput, deLimiter);

		StringTokenizer st = null;
		Vector tokens = null;
		String token = null;
		int len = 0;

		if (parts != null)
		{
			tokens = new Vector();
			len = parts.length;

			// The second part must contain a '-', otherwise the second nextToken throws
			// NoSuchElementException; anything after a second '-' is ignored. Example with ";":
			// "a;b-c_d" gives ["a", "b", "c.d"], and "a;b-c_d;e" also adds "e".
			if (len == 2)
			{
				tokens.addElement(parts[0]);

				st = new StringTokenizer(parts[1], "-");
				tokens.addElement(st.nextToken());

				token = st.nextToken();				
				token = token.replace('_', '.');
				tokens.addElement(token);

			}
			else if (len == 3)
			{
				tokens.addElement(parts[0]);

				st = new StringTokenizer(parts[1], "-");
				tokens.addElement(st.nextToken());

				token = st.nextToken();
				token = token.replace('_', '.');
				tokens.addElement(token);

				tokens.addElement(parts[2]);
			}
			else
			{
				throw new GException("wrong format: " + sInput);
			}

			parts = new String [tokens.size()];
			tokens.copyInto(parts);
		}

		return parts;
	}
	
	/**
	 * Returns "AM" or "PM", given a <code>Timestamp<code>.
	 *
	 * @param ts  Timestamp for which the "AM" or "PM" must be determined.
	 */
	public static String getAMPMFromTimestamp(Timestamp ts)
		throws GException
	{
		String retVal = "";
		Calendar cal = getCalendarFromTimestamp(ts);
		// AM_PM is 0 for AM and 1 for PM.
		retVal = (cal.get(Calendar.AM_PM)==0) ? "AM" : "PM";
		return retVal;
	}

	/**
	 * Splits both inputs into tokens and returns {common leading tokens, rest of left, rest of
	 * right}, each joined with deLimiter and "" when absent. Example with ",": "a,b,c" and "a,b,d"
	 * give {"a,b", "c", "d"}; "a,b" and "a,c,d" give {"a", "b", "c,d"}; a mismatch on the first
	 * token gives {"", left, right}.
	 */
	public static final String[] getAnyMatch(String sLeft, String sRight, String deLimiter)
	{
		String[] result = new String[3];
		String sJoined = null;
		String[] left = null;
		int leftLen = 0;
		String[] right = null;
		int rightLen = 0;

		left = Utility.getTokens(sLeft, deLimiter);
		if(left != null) leftLen = left.length;

		right = Utility.getTokens(sRight, deLimiter);
		if(right != null) rightLen = right.length;

		int index = -1;
		Vector comList = null;
		Vector leftList = null;
		Vector rightList = null;
		boolean brk = true;

		if (leftLen == 0 || rightLen == 0)
		{
			if (leftLen == 0 && rightLen != 0)
			{
				rightList = new Vector();
				for (int i = 0; i < rightLen; i ++)
					rightList.addElement(right[i]);
			}
			else if (leftLen != 0 && rightLen == 0)
			{
				leftList = new Vector();
				for (int i = 0; i < leftLen; i ++)
					leftList.addElement(left[i]);
			}
		}
		else
		{
			comList = new Vector();

			// Tokens are compared by position, only up to the shorter list; equal lengths take the
			// second branch.
			if (leftLen < rightLen)
			{
				for (int i = 0; i < leftLen; i ++)
				{
					index = i;

					if (left[i].equals(right[i]))
						comList.addElement(left[i]);
					else
					{
						if (index == 0)
						{
							// no common string
							comList = null;
							leftList = new Vector();
							for (int j = index; j < leftLen; j++)
							{
								leftList.addElement(left[j]);
							}
						}
						brk = false;
						break;
					}
				}
			}
			else
			{
				for (int i = 0; i < rightLen; i ++)
				{
					index = i;

					if (left[i].equals(right[i]))
						comList.addElement(right[i]);
					else
					{
						if (index == 0)
						{
							// no common string
							comList = null;
							rightList = new Vector();
							for (int j = index; j < rightLen; j++)
								rightList.addElement(right[j]);
						}
						brk = false;
						break;
					}
				}
			}

			if (index != -1)
			{
				// brk stays true only when every compared token matched, so index is moved past
				// the last matched position.
				if (brk) // had complete match
					index = index + 1;

				if (index < leftLen)
				{
					leftList = new Vector();
					for (int i = index; i < leftLen; i ++)
						leftList.addElement(left[i]);
				}

				if (index < rightLen)
				{
					rightList = new Vector();
					for (int i = index; i < rightLen; i ++)
						rightList.addElement(right[i]);
				}
			}// index != -1
		}

		for (int i = 0; i < 3; i ++)
			result[i] = "";

		sJoined = "";
		if (comList != null)
		{
			for (int i = 0; i < comList.size(); i ++)
				sJoined += (String)comList.elementAt(i) + deLimiter;
			// Removing one trailing character assumes a one-character delimiter.
			sJoined = sJoined.substring(0, sJoined.length() - 1);
			result[0] = sJoined;
		}

		sJoined = "";
		if (leftList != null)
		{
			for (int i = 0; i < leftList.size(); i ++)
				sJoined += (String)leftList.elementAt(i) + deLimiter;
			sJoined = sJoined.substring(0, sJoined.length() - 1);
			result[1] = sJoined;
		}

		sJoined = "";
		if (rightList != null)
		{
			for (int i = 0; i < rightList.size(); i ++)
				sJoined += (String)rightList.elementAt(i) + deLimiter;
			sJoined = sJoined.substring(0, sJoined.length() - 1);
			result[2] = sJoined;
		}

		return result;
	}
	
	/**
	 * Dummy method to return a sequnce number for the passed seqName.
	 */
	public static int getNextSequence(String sequenceName)
		throws GException
	{
		// Always returns -1; no sequence is consulted.
		return -1;
	}

	public static Object getNullArgConstClassInst( Class clazz ) throws GException
	{
		Object objInstance = null;

		try
		{
			// getConstructor only finds a public no-argument constructor. Any failure, including
			// one thrown by the constructor, is wrapped with code 11.
			Constructor construct = clazz.getConstructor( (Class[]) null );
			objInstance = construct.newInstance( (Object[]) null );
		}
		catch (Exception e)
		{
			throw new GException(e, "Failed to create class through null constructor: " + clazz.getName(), 11L);
		}

		return objInstance;
	}

	public static Object getNullArgConstClassInst( String sClassName ) throws GException
	{
		try
		{
			// Class-loading failures are wrapped here, and a GException from the overload is
			// wrapped again.
			return getNullArgConstClassInst( Class.forName( sClassName ) );
		}
		catch (Exception e)
		{
			throw new GException(e, "Failed to create class through null constructor: " + sClassName, 11L);
		}
	}

	public static Object getSingleton( Class clazz ) throws GException
	{
		return getSingleton( clazz.getName() );
	}

	public static Object getSingleton( String sClass ) throws GException
	{
		// Double-checked lookup: the second get under the lock makes sure only one instance per
		// class name is stored. A failed construction stores nothing, so later calls try again.
		Object oClass = sm_hSingletonClasses.get( sClass );

		if ( oClass == null )
		{
			synchronized( sm_hSingletonClasses )
			{
				oClass = sm_hSingletonClasses.get( sClass );

				if ( oClass == null )
				{
					oClass = getNullArgConstClassInst( sClass );
					sm_hSingletonClasses.put( sClass, oClass );
				}
			}
		}

		return oClass;
	}

	public static final String[] getTokens(String sInput, String deLimiter)
	{
		String [] parts = null;

		/**
		 * Tokenize the sInput
		 */
		Vector tokens = null;
		StringTokenizer st = null;

		if (sInput != null)
		{
			tokens = new Vector();
			// StringTokenizer treats each character of deLimiter as a separator. Tokens are
			// trimmed and whitespace-only ones dropped, e.g. " a ,, b" with "," gives ["a", "b"].
			// Null input returns null, not an empty array.
			st = new StringTokenizer(sInput, deLimiter);

			String token = null;

			while (st.hasMoreTokens())
			{
				token = st.nextToken();
				token = token.trim();
				if (token.length() > 0)
					tokens.addElement(token);
			}

			parts = new String [tokens.size()];
			tokens.copyInto(parts);
		}

		return parts;
	}

	/**
	 * Looks up the resources bound to the given name and returns the resource appropriately.
	 * <p>
	 * A wrapper method around the <code>lookup()</code> call of the given <code>JNDIContext.
	 * @param _sJndiGroup Which method of looukp to use for this JNDI binding.
	 * @param _sNameToLookUp The name of the resource to lookup.
	 *
	 * @return Value bound to the given name.
	 */
	public static Object JNDILookup(String _sJndiGroup, String _sNameToLookUp)
		throws GException
	{
		return JndiObjectFactory.JNDILookup(_sJndiGroup, _sNameToLookUp);
	}

	/**
	 * Packages the enumeration of values into a dynamic array of the given type.
	 * If the type is not proper for the values, packaging will fail.
	 *
	 * @param _enumValues The values to package.
	 * @param _class Class of the array we are building.
	 *
	 * @return Returns the array with values of the given enumeration.
	 *
	 * @exception GException Thown if we have an improper type for the values.
	 */
	public static Object[] packageArray ( Enumeration _enumValues, Class _class )
		throws GException
	{
		return packageArray(_enumValues, _class, false);
	}
	
	/**
	 * Packages the enumeration of values into a dynamic array of the given type.
	 * If the type is not proper for the values, packaging will fail.
	 *
	 * @param _enumValues The values to package.
	 * @param _class Class of the array we are building.
	 * @param _bFlip Whether to store the values in reverse order.
	 *
	 * @return Returns the array with values of the given enumeration.
	 *
	 * @exception GException Thown if we have an improper type for the values.
	 */
	public static Object[] packageArray ( Enumeration _enumValues, Class _class, boolean _bFlip )
		throws GException
	{
		Vector vValues = new Vector();

		while ( _enumValues.hasMoreElements() )
			vValues.add( _enumValues.nextElement() );

		return packageArray ( vValues, _class, _bFlip );
	}
	
	/**
	 * Packages the vector of values into a dynamic array of the given class type.
	 * If the type is not proper for the values, packaging will fail.
	 *
	 * @param _vValues The values to package.
	 * @param _sClass Class name of the array we are building.
	 *
	 * @return Returns the array with values of the given vector.
	 *
	 * @exception GException Thown if we have an improper type for the vector values.
	 */
	public static Object[] packageArray ( Vector _vValues, String _sClass )
		throws GException
	{
		Class classDest = null;

		try
		{
			classDest = Class.forName( _sClass );
		}
		catch (ClassNotFoundException e)
		{
			// Unknown class names surface as GException code 2401.
			throw new GException( e, "Failed packing array due to unknown destination type", 2401L );
		}

		return packageArray( _vValues, classDest );
	}

	/**
	 * Packages the vector of values into a dynamic array of the given type.
	 * If the type is not proper for the values, packaging will fail.
	 *
	 * @param _vValues The values to package.
	 * @param _class Class of the array we are building.
	 *
	 * @return Returns the array with values of the given vector.
	 *
	 * @exception GException Thown if we have an improper type for the vector values.
	 */
	public static Object[] packageArray ( Vector _vValues, Class _class )
		throws GException
	{
		return packageArray(_vValues, _class, false);
	}
	
	/**
	 * Packages the collection of values into a dynamic array of the given type.
	 * If the type is not proper for the values, packaging will fail.
	 *
	 * @param _vValues The values to package.
	 * @param _class Class of the array we are building.
	 * @param _bFlip Whether to store the values in reverse order.
	 *
	 * @return Returns the array with values of the given collection.
	 *
	 * @exception GException Thown if we have an improper type for the values.
	 */
	public static Object[] packageArray ( Collection _vValues, Class _class, boolean _bFlip )
		throws GException
	{
		int nSize = _vValues.size();
		// A primitive _class makes this cast throw ClassCastException, and an element not
		// assignable to _class throws ArrayStoreException when stored; neither is turned into a
		// GException.
		Object [] aoValues = (Object []) Array.newInstance( _class, new int [] { nSize } );
		Iterator iterator = _vValues.iterator();
		int i = 0;

		if ( _bFlip )
		{
			// With _bFlip the first element goes to the last slot, so the array holds the
			// collection in reverse order.
			for (i = nSize - 1; iterator.hasNext();)
				aoValues[i--] = iterator.next();
		}

		else
		{
			for (i = 0; iterator.hasNext();)
				aoValues[i++] = iterator.next();
		}

		return aoValues;
	}
	
	/**
	 * Returns the given array of objects in a vector
	 */
	public static Vector toVector(Object[] _aoData)
	{
		Vector vData = new Vector();

		if (null != _aoData)
		{
			for (int i = 0; i < _aoData.length; i++)
				vData.add(_aoData[i]);
		}

		return vData;
	}
	
	/**
	 * Returns the values of the given dictionary in a vector
	 */
	public static Vector toVector(Dictionary _hData)
	{
		Vector vData = new Vector();
		Enumeration enumx = _hData.elements();

		while ( enumx.hasMoreElements() )
			vData.add( enumx.nextElement() );

		return vData;
	}


	public static Iterator getIterator( Object _oList ) throws GException
	{
		Iterator iterator = null;

		// Null yields null rather than an empty iterator. Arrays and dictionaries are copied into
		// a new Vector, so removing through the iterator leaves the source unchanged. Other types
		// must extend AbstractCollection.
		if ( null != _oList )
		{
			if ( _oList instanceof Object[] )
			{
				Vector vList = toVector((Object[]) _oList);
				iterator = vList.iterator();
			}
			else if ( _oList instanceof Dictionary )
			{
				Vector vList = toVector((Dictionary) _oList);
				iterator = vList.iterator();
			}
			else if ( _oList instanceof AbstractCollection )
				iterator = ((AbstractCollection) _oList).iterator();
			else
				throw new GException( "Unable to get interator\nType: " + _oList.getClass().getName() + "\nValue: " + _oList );
		}

		return iterator;
	}

	/**
	 * Generates and returns a date id, made of these base 32 parts:
	 * <ul>
	 *    <li>year minus 2000</li>
	 *    <li>month (1 to 12)</li>
	 *    <li>day of month</li>
	 *    <li>hour of day</li>
	 *    <li>at least 5 characters for minutes, seconds and milliseconds</li>
	 * </ul>
	 */
	public static String generateDateId()
	{
		StringBuffer sb = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		// Minutes, seconds and milliseconds add up to at most 3,599,999, below 32^5 = 33,554,432,
		// so the padded part is always exactly 5 characters.
		long nSmallTime = (cal.get(Calendar.MINUTE) * 60000L) + (cal.get(Calendar.SECOND) * 1000) + cal.get(Calendar.MILLISECOND);

		try
		{
			// No separators are used and these parts have variable width: year 2000 and hour 0
			// encode as "", month 12 as "C". A year before 2000 throws, and "XXXXX" is then
			// appended after whatever parts were already written.
			sb.append(digitToAlphaNum(cal.get(Calendar.YEAR) - 2000));
			sb.append(digitToAlphaNum(cal.get(Calendar.MONTH) + 1));
			sb.append(digitToAlphaNum(cal.get(Calendar.DAY_OF_MONTH)));
			sb.append(digitToAlphaNum(cal.get(Calendar.HOUR_OF_DAY)));
			sb.append(digitToAlphaNum(nSmallTime, 5));
		}
		catch (Exception e)
		{
			sb.append("XXXXX");
		}

		return sb.toString();
	}	
	

	/**
	 * Replace all occurences of "replaceWhat" with "replaceWith" in
	 * the "input" string and return the final string.
	 *
	 * @param input	- Input string
        * @param replaceWhat - Replace this string
        * @param replaceWith - Replace with this string
	 *
	 * @return The processed input string.
	 */
    	public static String replaceAll(String input, String replaceWhat, String replaceWith)
	{
		// Null or empty input is returned as is. replaceWhat must not be empty, since indexOf
		// would then match at startIdx on every pass.
		if (input == null || input.equals(""))
			return input;

		int whatLength = replaceWhat.length();
		int withLength = replaceWith.length();
		boolean goAhead = true;
		int startIdx = 0;

		while (goAhead) 
		{
			startIdx = input.indexOf(replaceWhat, startIdx);
			if (startIdx != -1) 
			{
				StringBuffer buff = new StringBuffer();
				buff.append(input.substring(0, startIdx)).append(replaceWith);
				buff.append(input.substring(startIdx + whatLength));
				input = buff.toString();
				// Searching resumes after the inserted text, so a replacement containing
				// replaceWhat is not replaced again: "aaa" with "a" -> "aa" gives "aaaaaa".
				startIdx += withLength;
			} 
			else 
			{
				goAhead = false;
			}
		} //while
		return input;
    }
    
	
	/**
	 * Returns the current date.
	 *
	 * @return Current date as formatted by <code>DateUtil</code>.
	*/

	public static String getCurrentDate()
	{
		return DateUtil.getCurrentDate();
	}


		/**
	 * Returns the current date and time.
	 *
	 * @return Current date and time as formatted by <code>DateUtil</code>.
	*/
	public static String getCurrentDateAndTime()
	{
		return DateUtil.getCurrentDateAndTime();
	}
	

		/**
	 * Returns the current time.
	 *
	 * @return Current time as formatted by <code>DateUtil</code>.
	*/
	public static String getCurrentTime()
	{
		return DateUtil.getCurrentTime();
	}


	/**
	 * Converts the passed in date to the string of the passed in form.
	 *
	 * @param _date	Date that needs to be converted to a string.
	 * @param _format	Desired format of the string.
	 */
	public static String convertDateToString( Date _date, String _format)  throws GException
	{
		return DateUtil.convertDateToString( _date, _format);
	}

	/**
	 * Returns the <code>Date<code> object corresponding to the textdate passed in, according to the
	 * pattern specified in _format argument.
	 *
	 * @param _textDate The <code>String<code> corresponding to the text date of the <code>Date<code> object.
	 * @param _format The format of the text date passed in.
	 *
	 */
	public static Date convertStringToDate(String _textDate, String _format) throws GException
	{
		return DateUtil.convertStringToDate(_textDate, _format);
	}

	/**
	 * Returns a <code>Timestamp<code> object to represent the textual representation of time passed in.
	 *
	 * @param _textTS The text time that needs to be converted to <code>Timestamp<code>.
	 * @param _format The format in which the text time format of the <code>String<code>.
	 *
	 */
	public static Timestamp convertStringToTimeStamp(String _textTS, String _format) throws GException
	{
		return DateUtil.convertStringToTimeStamp(_textTS, _format);
	}

	/**
	 * Returns a <code>Calendar<code> object when a <code>Date<code> object is passed in.
	 *
	 * @param date	<code>Date<code> for which <code>Calendar<code> must be created.
	 */
	public static Calendar getCalendarFromDate(Date date)	throws GException
	{
		return DateUtil.getCalendarFromDate(date);
	}

	/**
	 * Returns a <code>Calendar<code> object when a <code>Timestamp<code> object is passed in.
	 *
	 * @param ts	<code>Timestamp<code> for which <code>Calendar<code> must be created.
	 */
	public static Calendar getCalendarFromTimestamp(Timestamp ts)	throws GException
	{
		return DateUtil.getCalendarFromTimestamp(ts);
	}
	
	
	/**
	 * checks to see if the 2 passed lists have the same elements or both
	 * are null/empty
	 */
	public static boolean equalsLists( List list1, List list2){
		
		
			
			// Null and empty lists count as equal to each other.
			if((list1 == null || list1.size()==0) && (list2 != null && list2.size()>0) ||
					(list2 == null || list2.size()==0) && (list1 != null && list1.size()>0)){
				return false;
			}
			
			
			if((list2 == null || list2.size()==0) && ( list1 == null|| list1.size()==0)){
				return true;
			}

			// Order is ignored: the lists match when the intersection keeps every element of list1
			// and has list2's size, and each element occurs as often in both lists.
			List crossCategories = new ArrayList(list1);
			crossCategories.retainAll(list2);
			List remaining = new ArrayList(list2);
			for (Iterator it = list1.iterator(); it.hasNext();) {
				if (!remaining.remove(it.next())) {
					return false;
				}
			}

			if(crossCategories.size() == list1.size() && crossCategories.size() == list2.size()){
				return true;
			}else{ 
				return false;

			   }		
		
	}
	
	
}
