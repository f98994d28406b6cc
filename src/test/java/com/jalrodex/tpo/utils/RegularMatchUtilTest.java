/*
 * Checks RegularMatchUtil.isMatch, which picks its rule from the integer type, with one accepted
 * or rejected string for each type.
 */
package com.jalrodex.tpo.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules of the login, register and apply screens. */
public class RegularMatchUtilTest {

	@Test
	public void eachTypeHasItsRule() {
		assertTrue(RegularMatchUtil.isMatch("13812345678", 1));
		assertTrue(RegularMatchUtil.isMatch("li.ming@mail.example.com", 3));
		assertFalse(RegularMatchUtil.isMatch("_liming", 4));
		assertFalse(RegularMatchUtil.isMatch("+abc12", 5));
		assertFalse(RegularMatchUtil.isMatch("abc12", 6));
		assertFalse(RegularMatchUtil.isMatch("abc123", 2));
		// A null input is rejected rather than thrown on.
		assertFalse(RegularMatchUtil.isMatch(null, 1));
	}
}
