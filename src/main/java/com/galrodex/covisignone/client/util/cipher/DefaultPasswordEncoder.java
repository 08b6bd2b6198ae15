/*
 * Implements PasswordEncoder by routing every encode, decode, encrypt and decrypt variant to
 * CipherManager with AES in CBC mode and hex output. The built-in key is used whenever the
 * caller's key is null or empty. Hashing is delegated to CipherManager. getAuthToken joins a
 * ciphertext with a SHA hash of it.
 */
package com.galrodex.covisignone.client.util.cipher;

import com.galrodex.covisignone.client.util.cipher.algorithm.CipherManager;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util.cipher
 * 설 명 : 기본 암복호화, 인증키 기능 처리 클래스 
 * com.galrodex.covisignone.client.util.cipher
 * 
 */
public class DefaultPasswordEncoder implements PasswordEncoder {

    /**
     * Used by the one-argument methods and as the fallback below, so text encoded without a key
     * decodes only without a key or with this same value.
     */
    private final String tgtKey = "<DEFAULT_CIPHER_KEY>";

    /* (non-Javadoc)
     * @see com.galrodex.covisignone.client.util.cipher.PasswordEncoder#encode(java.lang.String)
     */
    public String encode(String srcString) {
        // Passing null sends the call through encrypt's empty-key branch, so encode(s) gives the
        // same result as encrypt(s).
        return encode(srcString, null);
    }

    /* (non-Javadoc)
     * @see com.galrodex.covisignone.client.util.cipher.PasswordEncoder#decode(java.lang.String)
     */
    public String decode(String srcString) {
        return decode(srcString, null);
    }

    /* (non-Javadoc)
     * @see com.galrodex.covisignone.client.util.cipher.PasswordEncoder#encode(java.lang.String, java.lang.String)
     */
    public String encode(String srcString, String key) {
        return encrypt(srcString, key);
    }

    /* (non-Javadoc)
     * @see com.galrodex.covisignone.client.util.cipher.PasswordEncoder#decode(java.lang.String, java.lang.String)
     */
    public String decode(String srcString, String key) {
        return decrypt(srcString, key);
    }

    /* (non-Javadoc)
     * @see com.galrodex.covisignone.client.util.cipher.PasswordEncoder#encrypt(java.lang.String)
     */
    public String encrypt(String srcString) {
        return encrypt(srcString, tgtKey);
    }

    /* (non-Javadoc)
     * @see com.galrodex.covisignone.client.util.cipher.PasswordEncoder#decrypt(java.lang.String)
     */
    public String decrypt(String srcString) {
        return decrypt(srcString, tgtKey);
    }

    /**
     * encrypt
     * @param srcString
     * @param key
     * @return
     */
    public String encrypt(String srcString, String key) {
        // Null and the empty string both select the default key. The "N" flag makes CipherManager
        // return hex, and any failure comes back as the text [ERROR] rather than an exception.
        if (null == key || "".equals(key)) {
            return CipherManager.encrypt("AES", "CBC", tgtKey, srcString, "N");
        } else {
            return CipherManager.encrypt("AES", "CBC", key, srcString, "N");
        }
    }

    /**
     * decrypt
     * @param srcString
     * @param key
     * @return
     */
    public String decrypt(String srcString, String key) {
        // Mirrors encrypt's key choice and expects hex input. Any exception while converting or
        // decrypting comes back as the text [ERROR].
        if (null == key || "".equals(key)) {
            return CipherManager.decrypt("AES", "CBC", tgtKey, srcString, "N");
        } else {
            return CipherManager.decrypt("AES", "CBC", key, srcString, "N");
        }
    }

    /* (non-Javadoc)
     * @see com.galrodex.covisignone.client.util.cipher.PasswordEncoder#getHashBySha(java.lang.String)
     */
    public String getHashBySha(String srcString) {
        return CipherManager.sh1HexString(srcString);
    }

    /* (non-Javadoc)
     * @see com.galrodex.covisignone.client.util.cipher.PasswordEncoder#getHashByMD5(java.lang.String)
     */
    public String getHashByMD5(String srcString) {
        return CipherManager.md5HexString(srcString);
    }

    /* (non-Javadoc)
     * @see com.galrodex.covisignone.client.util.cipher.PasswordEncoder#getAuthToken(java.lang.String, java.lang.String)
     */
    public String getAuthToken(String srcString, String key) {

        // The token is the hex ciphertext immediately followed by getHashBySha of that same
        // ciphertext. If encryption failed, both parts are derived from the text [ERROR].
        String encString = encode(srcString, key);
        String tokenMac = getHashBySha(encString);

        return new StringBuffer(String.valueOf(encString)).append(tokenMac)
                .toString();
    }

}
