package com.jalrodex.shoppinglib.global;

/**
 * Values the shop pages and requests send: the passport token of the signed-in user ("" when
 * none) and the id of this app in the shop system.
 */
public class GlobalParameters {

	public static String token = "";

	public static String systemId = "1";
}
