package com.jalrodex.tpo.chat.utils;

/**
 * Text length as the chat inputs count it.
 */
public class MathCount {

	/**
	 * ASCII characters (codes 1 to 126) count half and every other character counts one; the sum
	 * is rounded. For example "ab中" is 2 and "abc" is 1.5, rounded to 2.
	 */
	public static long calculateLength(String c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
}
