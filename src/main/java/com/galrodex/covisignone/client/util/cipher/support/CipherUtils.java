package com.galrodex.covisignone.client.util.cipher.support;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util.cipher.support
 * 설 명 : 암호화 키 생성, 해시 처리 클래스
 * com.galrodex.covisignone.client.util.cipher.support
 * 
 */
public class CipherUtils {

    /**
     * 사용자 키 문자열에서 키와 IV를 만듦 (16바이트로 자르거나 0으로 채움)
     * @param algorithm
     * @param cipherMode
     * @param userKey
     * @return
     */
    public static CipherKeyDTD makeCipherKey(String algorithm,
            String cipherMode, String userKey) {
        byte[] keyBytes = Arrays.copyOf(userKey.getBytes(), 16);
        CipherKeyDTD cipherKeyDTD = new CipherKeyDTD();
        cipherKeyDTD.cipherKey = new SecretKeySpec(keyBytes, algorithm);
        cipherKeyDTD.ivParamSpec = new IvParameterSpec(keyBytes);
        return cipherKeyDTD;
    }

    public static String sha1String(String sourceString) {
        return digest("SHA-1", sourceString);
    }

    public static String md5String(String sourceString) {
        return digest("MD5", sourceString);
    }

    private static String digest(String algorithm, String sourceString) {
        try {
            return ByteUtils.toHexString(MessageDigest.getInstance(algorithm)
                    .digest(sourceString.getBytes()));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
