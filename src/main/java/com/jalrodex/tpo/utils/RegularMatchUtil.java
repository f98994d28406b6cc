package com.jalrodex.tpo.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types on the login, register and apply screens.
 */
public class RegularMatchUtil {
	/** Mobile phone number: 11 digits starting with 1. */
	private static final int TYPE_PHONE = 1;
	/** Phone number or e-mail address (register, retrieve password). */
	private static final int TYPE_PHONE_OR_MAIL = 3;
	/** Login name: the rule LoginSelfActivity uses (a user name or an e-mail address). */
	private static final int TYPE_USER_NAME = 4;
	/** Password at login: the rule LoginSelfActivity uses. */
	private static final int TYPE_PASSWORD = 5;
	/** New password (register, change): 6-16 letters, digits or !@#$%^&*()_+. */
	private static final int TYPE_NEW_PASSWORD = 6;

	private static final String PHONE = "1[0-9]{10}";
	private static final String MAIL = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";

	private static final Pattern PHONE_PATTERN = Pattern.compile("^" + PHONE + "$");
	private static final Pattern PHONE_OR_MAIL_PATTERN = Pattern.compile("^(" + PHONE + "|" + MAIL + ")$");
	private static final Pattern USER_NAME_PATTERN = Pattern.compile(
			"^(?!_)(?!.*?_$)[A-Za-z0-9_]{5,17}|[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}+$");
	private static final Pattern PASSWORD_PATTERN = Pattern.compile(
			"^(?![!@#$%^&*()_+])[A-Za-z0-9!@#$%^&*()_+]{5,17}+$");
	private static final Pattern NEW_PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9!@#$%^&*()_+]{6,16}$");

	/** Whether text is of the given type; false for null and for an unknown type. */
	public static boolean isMatch(String text, int type) {
		if (text == null) {
			return false;
		}
		Pattern pattern;
		switch (type) {
		case TYPE_PHONE:
			pattern = PHONE_PATTERN;
			break;
		case TYPE_PHONE_OR_MAIL:
			pattern = PHONE_OR_MAIL_PATTERN;
			break;
		case TYPE_USER_NAME:
			pattern = USER_NAME_PATTERN;
			break;
		case TYPE_PASSWORD:
			pattern = PASSWORD_PATTERN;
			break;
		case TYPE_NEW_PASSWORD:
			pattern = NEW_PASSWORD_PATTERN;
			break;
		default:
			return false;
		}
		return pattern.matcher(text).matches();
	}
}
