/*
 * Declares three native methods backed by the coviCipher library. The library is loaded once when
 * the class is initialized, and a missing library makes that initialization fail with
 * UnsatisfiedLinkError.
 */
package com.galrodex.covisignone.client.util.cipher.jni;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util.cipher.jni
 * 설 명 : JniCoviCipher
 * com.galrodex.covisignone.client.util.cipher.jni
 * 
 */
public class JniCoviCipher {

    static {
        System.loadLibrary("coviCipher");
    }

    public native byte[] Encrypt(String algorithm, String cipherMode,
            String key, String source, String isBase64);

    public native byte[] Base64Process(String mode, String source);

    public native byte[] HashProcess(String algorithm, String source);
}
