/*
 * Masks a string as its first three and last three characters around five asterisks, so
 * "abcdefghij" gives "abc*****hij"; null gives an empty string.
 */
package com.jalrodex.tpo.utils;

public class HiddenStrForShow {

	public static String getHiddenStr(String  str){
		if(str==null){
			return "";
		}
		int strLength=str.length();
		String s1=str.substring(0, 3);
		String s2=str.substring(strLength-3, strLength);
		StringBuffer sb=new StringBuffer();
		sb.append(s1);
		sb.append("*****");
		sb.append(s2);
		return sb.toString();
	}
}
