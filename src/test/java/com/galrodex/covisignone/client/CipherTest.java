/*
 * Checks the password encoder and CipherManager. Encoded text must decode with its own key, and an
 * auth token must be the encoded text followed by its SHA hash.
 */
package com.galrodex.covisignone.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.galrodex.covisignone.client.util.cipher.DefaultPasswordEncoder;
import com.galrodex.covisignone.client.util.cipher.PasswordEncoder;
import com.galrodex.covisignone.client.util.cipher.algorithm.CipherManager;

import org.junit.Test;

public class CipherTest {
	private final PasswordEncoder encoder = new DefaultPasswordEncoder();

	@Test
	public void encodedTextDecodesWithItsKeyOnly() {
		assertEquals("홍길동|hong", encoder.decode(encoder.encode("홍길동|hong")));
		String encoded = encoder.encode("hong", "my-key");
		assertEquals("hong", encoder.decode(encoded, "my-key"));
		// With another key, the result is only required to differ from the plaintext; no exception
		// is expected.
		assertNotEquals("hong", encoder.decode(encoded, "other-key"));
		assertEquals("hong", CipherManager.decrypt("AES", "CBC", "my-key", CipherManager.encrypt("AES", "CBC", "my-key", "hong", "Y"), "Y"));
	}

	@Test
	public void authTokenIsEncodedTextAndItsShaHash() {
		String encoded = encoder.encode("hong", "my-key");
		// 40 hex digits is a 20-byte SHA-1 digest.
		assertEquals(40, encoder.getHashBySha(encoded).length());
		assertEquals(encoded + encoder.getHashBySha(encoded), encoder.getAuthToken("hong", "my-key"));
		// 32 hex digits is a 16-byte MD5 digest.
		assertEquals(32, encoder.getHashByMD5("hong").length());
	}
}
