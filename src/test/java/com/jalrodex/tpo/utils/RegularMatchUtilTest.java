package com.jalrodex.tpo.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules of the login, register and apply screens. */
public class RegularMatchUtilTest {

	@Test
	public void phoneAndMail() {
		assertTrue(RegularMatchUtil.isMatch("13812345678", 1));
		assertFalse(RegularMatchUtil.isMatch("1381234567", 1));
		assertFalse(RegularMatchUtil.isMatch("23812345678", 1));
		assertTrue(RegularMatchUtil.isMatch("13812345678", 3));
		assertTrue(RegularMatchUtil.isMatch("li.ming@mail.example.com", 3));
		assertFalse(RegularMatchUtil.isMatch("liming", 3));
	}

	@Test
	public void userNameAndPasswords() {
		assertTrue(RegularMatchUtil.isMatch("li_ming", 4));
		assertTrue(RegularMatchUtil.isMatch("li.ming@mail.example.com", 4));
		assertFalse(RegularMatchUtil.isMatch("_liming", 4));
		assertFalse(RegularMatchUtil.isMatch("lim", 4));
		assertTrue(RegularMatchUtil.isMatch("abc12+", 5));
		assertFalse(RegularMatchUtil.isMatch("+abc12", 5));
		assertTrue(RegularMatchUtil.isMatch("abc123", 6));
		assertFalse(RegularMatchUtil.isMatch("abc12", 6));
		assertFalse(RegularMatchUtil.isMatch("abcdefghij1234567", 6));
		assertFalse(RegularMatchUtil.isMatch("abc123", 2));
		assertFalse(RegularMatchUtil.isMatch(null, 1));
	}
}
