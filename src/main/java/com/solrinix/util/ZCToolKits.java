package com.solrinix.util;

import java.util.regex.Pattern;

public class ZCToolKits {
	/**
	 * Splits text at each occurrence of separator, taken literally. Returns null for null or empty
	 * text.
	 */
	public static String[] splitStringByChar(String text, String separator) {
		if (text == null || text.length() == 0)
			return null;
		return text.split(Pattern.quote(separator), -1);
	}
}
