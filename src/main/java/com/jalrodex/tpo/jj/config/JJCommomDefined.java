/*
 * Holds mutable static settings: a token string and TIMESTAMPINTERVAL, which is 86,400,000
 * milliseconds.
 */
package com.jalrodex.tpo.jj.config;

public class JJCommomDefined {
	public static String token = "YOUR_API_TOKEN";
	public static int TIMESTAMPINTERVAL = 1000*60*60*24;//一天
}
