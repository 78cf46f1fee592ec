/*
 * Checks that a token from JwtUtils.getToken verifies back to the third argument it was made with.
 * A wrong secret, a negative fourth argument or text that is not a token each verify to "" instead
 * of throwing.
 */
package org.zenterel.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class JwtUtilsTest {

	@Test
	public void tokenVerifiesToItsProfile() throws Exception {
		String token = JwtUtils.getToken("secret", "USER", "hong", 1);
		assertEquals("hong", JwtUtils.getTokenVerification(token, "secret"));
	}

	@Test
	public void wrongSecretAndExpiredTokenGiveEmpty() throws Exception {
		assertEquals("", JwtUtils.getTokenVerification(JwtUtils.getToken("secret", "USER", "hong", 1), "other"));
		assertEquals("", JwtUtils.getTokenVerification(JwtUtils.getToken("secret", "USER", "hong", -1), "secret"));
		assertEquals("", JwtUtils.getTokenVerification("not.a.token", "secret"));
	}
}
