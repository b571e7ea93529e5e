package ca.bralevo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class StringTool {

	/**
	 * Drops the last character: "abc/" gives "abc".
	 */
	public static String chomp(String s) {
		return s.substring(0, s.length() - 1);
	}

	/**
	 * The pieces between the delimiters, in order. Empty pieces are dropped, so "a  b" split at ' '
	 * gives "a" and "b".
	 */
	public static List<String> explode(String s, char delimiter) {
		List<String> list = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == delimiter) {
				if (sb.length() > 0) {
					list.add(sb.toString());
				}
				sb = new StringBuffer();
			} else {
				sb.append(s.charAt(i));
			}
		}
		if (sb.length() > 0) {
			list.add(sb.toString());
		}
		return list;
	}

	/**
	 * A whole number held as text, plus one. Null counts as 0, so it gives "1".
	 */
	public static String incrementLongString(String value) {
		return new BigInteger(value == null ? "0" : value).add(BigInteger.ONE).toString();
	}
}
