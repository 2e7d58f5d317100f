package com.pelvovex.fw.log.handler;

/**
 * FileUtils
 */
public class FileUtils {

	// **************************************************************************************************************
	// * Utilities that are potentially useful outside of derived log handlers
	// **************************************************************************************************************

	/**
	 * <b>addCarriageReturns</b>
	 * Add carriage returns using \r\n where you find \n.
	 *
	 * @param	sSource	the source string we are adding \r\n to
	 * @return	String	Same source string with \r\n added where you find \n alone
	 *             (i.e. without \r before it)
	 */
	public static String addCarriageReturns(String sSource) {
		// Empty input returns an empty string.
		StringBuffer sb = new StringBuffer();
		int nStart = 0;
		int nEnd = -1;
		while (true) {
			// Searches from one past the previous newline.
			nEnd = sSource.indexOf('\n', nEnd + 1);
			// A newline already preceded by \r is left as it is
			if (nEnd > -1 && nEnd != 0 && sSource.charAt(nEnd - 1) == '\r')
				continue;
			if (nEnd > -1) {
				// Example: "a\nb\r\nc" becomes "a\r\nb\r\nc". A trailing "\n" ends the result with
				// "\r\n", and nothing follows it.
				sb.append(sSource.substring(nStart, nEnd) + "\r\n");
				nStart = nEnd + 1;
			}
			if (nEnd <= -1) {
				if (nStart < sSource.length())
					sb.append(sSource.substring(nStart, sSource.length()));
				break;
			}
		}
		return sb.toString();
	}

}
