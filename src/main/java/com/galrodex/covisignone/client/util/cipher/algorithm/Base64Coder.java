/*
 * Converts between bytes or strings and Base64 text with java.util.Base64; encoding writes one
 * unbroken line.
 */
package com.galrodex.covisignone.client.util.cipher.algorithm;

import java.util.Base64;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util.cipher.algorithm
 * 설 명 : Base64 인코딩, 디코딩
 * com.galrodex.covisignone.client.util.cipher.algorithm
 * 
 */
public class Base64Coder {

    public static String base64Encode(byte[] source) {
        return Base64.getEncoder().encodeToString(source);
    }

    public static String encodeString(String source) {
        // getBytes and new String use the platform default charset, so text round-trips only when
        // both ends share it.
        return base64Encode(source.getBytes());
    }

    /** 줄바꿈은 무시하고 디코딩 */
    public static byte[] decodeLines(String source) {
        return Base64.getMimeDecoder().decode(source);
    }

    public static String decodeString(String source) {
        return new String(decodeLines(source));
    }
}
