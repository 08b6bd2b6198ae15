/*
 * Checks that the native cipher agrees with CipherManager: its AES CBC output decrypts there, its
 * Base64 encode and decode round-trip, and its SHA1 and MD5 results equal CipherManager's hex
 * strings.
 */
package com.galrodex.covisignone.client;

import static org.junit.Assert.assertEquals;

import com.galrodex.covisignone.client.util.cipher.algorithm.CipherManager;
import com.galrodex.covisignone.client.util.cipher.jni.JniCoviCipher;

import org.junit.Test;

public class JniCoviCipherTest {

	@Test
	public void nativeCipherMatchesCipherManager() {
		JniCoviCipher cipher = new JniCoviCipher();
		// The native methods return bytes, which are turned into text here with the default
		// charset.
		String encrypted = new String(cipher.Encrypt("AES", "CBC", "my-key", "hong", "N"));
		assertEquals("hong", CipherManager.decrypt("AES", "CBC", "my-key", encrypted, "N"));
		assertEquals("hong", new String(cipher.Base64Process("D", new String(cipher.Base64Process("E", "hong")))));
		assertEquals(CipherManager.sh1HexString("hong"), new String(cipher.HashProcess("SHA1", "hong")));
		assertEquals(CipherManager.md5HexString("hong"), new String(cipher.HashProcess("MD5", "hong")));
	}
}
