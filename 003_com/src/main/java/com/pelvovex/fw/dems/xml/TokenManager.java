package com.pelvovex.fw.dems.xml;

import java.io.StringReader;

/**
 *
 * TokenManager is a state machine, that manages token at one 
 * date-time string input stream.
 *
 * 
 */
class TokenManager {
	private StringReader reader;
	/**
	 * Constructor of the TokenManager
	 * @param aReader A StringReader that will be used as an input stream
	 */
	public TokenManager(StringReader aReader) {
		reader = aReader;
	}

	/**
	 * Test if the next token is in the specific type or not
	 * @param aTokenType A specific dateTime token type
	 * @return true, if the next token is validated
	 */
	public boolean checkNextToken(DateTimeTokenType aTokenType) {
		// Only looks ahead: the finally block resets to the mark, so the position never changes
		// and a caller can try several types in turn.
		try {
			// StringReader ignores the read-ahead limit, so reset works for any token length.
			reader.mark(1024);
			int len = 0;
			boolean lastWasSeen = false;
			if (aTokenType.mandatoryChar == -1) {
				lastWasSeen = true;
			}
			// Reads until the minimum length is reached and, for types with a mandatory character,
			// that character has been seen.
			while (len < aTokenType.getMinLength() || !lastWasSeen) {
				int c = reader.read();
				len++;
				if (aTokenType.isValidChar(c) == false) {
					return false;
				}
				if (c == aTokenType.mandatoryChar) {
					lastWasSeen = true;
				}
			}
			return true;
		}
		catch (Exception e) {
			return false;
		}
		finally {
			try {
				reader.reset();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Get the next token from the stream. If there is no such a token exist, a DateTimeException will be thrown
	 * @param aTokenType the Type of the token
	 * @return The token just read
	 * @throws DateTimeException if a not valid date-time string is detected
	 */
	public DateTimeToken getNextToken(DateTimeTokenType aTokenType) throws DateTimeException {
		if (checkNextToken(aTokenType) == false) {
			throw new DateTimeException("not valid date-time format");
		}
		StringBuffer sb = new StringBuffer();
		try {
			int len = 0;
			while (len < aTokenType.getMaxLength()) {
				reader.mark(1024);
				char c = (char) reader.read();
				len++;
				if (aTokenType.isValidChar(c) == false) {
					// Puts back the first character that does not belong to this token, so the
					// next token starts with it.
					reader.reset();
					break;
				}
				// The terminating character is consumed but not stored in the value.
				if (aTokenType.isTerminatingChar(c)) break;
				sb.append(c);
			}
		}
		catch (Exception e) {
			throw new DateTimeException("not valid date-time format");
		}
		return new DateTimeToken(aTokenType, new String(sb));
	}
	
	/**
	 * Test if there are still something left in the input stream
	 * @return true, if there are still something left
	 */
	public boolean hasNextToken() throws Exception {
		boolean ret = false;
		try {
			// Any exception, such as from a closed reader, yields false.
			reader.mark(1);
			int c = reader.read();
			reader.reset();
			ret = c != -1;
		}
		catch (Exception e) {
		}
		return ret;
	}
}
