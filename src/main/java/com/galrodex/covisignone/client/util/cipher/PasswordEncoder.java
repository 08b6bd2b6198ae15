/*
 * Declares the encoder contract: encode/decode and encrypt/decrypt pairs, each with an optional
 * key, two hash helpers and an auth-token builder. DefaultPasswordEncoder implements it.
 */
package com.galrodex.covisignone.client.util.cipher;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util.cipher
 * 설 명 : 패스워드 인코더 인터페이스
 * com.galrodex.covisignone.client.util.cipher
 * 
 */
public interface PasswordEncoder {
    public String encode(String srcString);

    public String decode(String srcString);

    public String encode(String srcString, String key);

    public String decode(String srcString, String key);

    public String encrypt(String srcString);

    public String decrypt(String srcString);

    public String encrypt(String srcString, String key);

    public String decrypt(String srcString, String key);

    public String getHashBySha(String srcString);

    public String getHashByMD5(String srcString);

    public String getAuthToken(String srcString, String key);
}
