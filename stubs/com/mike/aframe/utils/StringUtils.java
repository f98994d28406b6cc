// Stand-in for aframe's StringUtils (com.mike.aframe.utils): the string helpers the code calls.
package com.mike.aframe.utils;

public class StringUtils {

	/** True for null and for text that is empty or only blanks. */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}
}
