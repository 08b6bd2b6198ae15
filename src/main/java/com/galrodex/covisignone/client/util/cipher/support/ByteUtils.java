/*
 * Converts bytes to lowercase hex, two digits per byte, and back.
 */
package com.galrodex.covisignone.client.util.cipher.support;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util.cipher.support
 * 설 명 : 바이트 배열과 16진수 문자열 변환
 * com.galrodex.covisignone.client.util.cipher.support
 * 
 */
public class ByteUtils {

    public static String toHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int idx = 0; idx < bytes.length; idx++) {
            // & 0xf drops the sign extension of negative bytes, so byte -1 becomes "ff".
            sb.append(Character.forDigit((bytes[idx] >> 4) & 0xf, 16))
                    .append(Character.forDigit(bytes[idx] & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] toBytesFromHexString(String hexString) {
        // An odd length ignores the last character: "abc" gives one byte, 0xab.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int idx = 0; idx < bytes.length; idx++) {
            // "ff" parses to 255 and the cast wraps it to -1; a non-hex pair throws
            // NumberFormatException.
            bytes[idx] = (byte) Integer.parseInt(
                    hexString.substring(idx * 2, idx * 2 + 2), 16);
        }
        return bytes;
    }
}
