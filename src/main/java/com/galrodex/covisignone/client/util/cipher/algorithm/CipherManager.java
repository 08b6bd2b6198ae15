/*
 * Encrypts and decrypts through the JCE with the Bouncy Castle provider, and wraps Base64Coder and
 * the CipherUtils hash helpers. Each call first registers the provider. It then gets key and IV
 * from CipherUtils.makeCipherKey and builds an algorithm/mode/PKCS5Padding transformation. The
 * isBase64 flag decides whether the ciphertext is written as Base64 or hex. Exceptions never
 * propagate: they are printed and replaced by the string [ERROR].
 */
package com.galrodex.covisignone.client.util.cipher.algorithm;

import com.galrodex.covisignone.client.util.cipher.support.ByteUtils;
import com.galrodex.covisignone.client.util.cipher.support.CipherKeyDTD;
import com.galrodex.covisignone.client.util.cipher.support.CipherUtils;

import java.security.Security;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util.cipher.algorithm
 * 설 명 : Cipher Manager Class
 * com.galrodex.covisignone.client.util.cipher.algorithm
 * 
 */
public class CipherManager {

    /**
     * encrypt
     * @param algorithm
     * @param cipherMode
     * @param pvUserKey
     * @param pvSource
     * @param isBase64
     * @return
     */
    public static String encrypt(String algorithm, String cipherMode,
            String pvUserKey, String pvSource, String isBase64) {
        String result = null;
        try {
            // Must run before getInstance asks for "BC". addProvider adds nothing and returns -1
            // when a provider of that name is already installed, so repeating it on every call
            // does not stack copies.
            Security.addProvider(new BouncyCastleProvider());

            CipherKeyDTD cipherKeyDTD = CipherUtils.makeCipherKey(algorithm, cipherMode,
                    pvUserKey);
            // AES and CBC yield AES/CBC/PKCS5Padding, so input is padded to whole blocks. A 5-byte
            // plaintext under AES becomes 16 cipher bytes, which is 32 hex characters.
            String transformation = new StringBuffer(String.valueOf(algorithm))
                    .append("/").append(cipherMode).append("/PKCS5Padding")
                    .toString();
            Cipher cipher = Cipher.getInstance(transformation, "BC");
            cipher.init(Cipher.ENCRYPT_MODE, cipherKeyDTD.getCipherKey(),
                    cipherKeyDTD.getIvParamSpec());
            // getBytes here and new String in decrypt both use the platform default charset, so
            // text round-trips intact only when both sides share it.
            byte[] plain = pvSource.getBytes();
            byte[] encrypt = cipher.doFinal(plain);
            // Only the exact string Y selects Base64. Anything else, including null or a lowercase
            // y, gives hex.
            if ("Y".equals(isBase64))
                result = base64Encode(encrypt);
            else
                result = ByteUtils.toHexString(encrypt);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Callers receive this marker instead of an exception, so a result should be compared
            // with [ERROR] before use.
            result = "[ERROR]";
        }
        return result;
    }

    /**
     * decrypt
     * @param algorithm
     * @param cipherMode
     * @param pvUserKey
     * @param pvSource
     * @param isBase64
     * @return
     */
    public static String decrypt(String algorithm, String cipherMode,
            String pvUserKey, String pvSource, String isBase64) {
        String result = null;
        try {
            Security.addProvider(new BouncyCastleProvider());

            CipherKeyDTD cipherKeyDTD = CipherUtils.makeCipherKey(algorithm, cipherMode,
                    pvUserKey);
            String transformation = new StringBuffer(String.valueOf(algorithm))
                    .append("/").append(cipherMode).append("/PKCS5Padding")
                    .toString();
            Cipher cipher = Cipher.getInstance(transformation, "BC");
            cipher.init(Cipher.DECRYPT_MODE, cipherKeyDTD.getCipherKey(),
                    cipherKeyDTD.getIvParamSpec());
            byte[] byteSource = null;
            // Must match the flag encrypt used, since the same text is read either as Base64 lines
            // or as hex digits.
            if ("Y".equals(isBase64))
                byteSource = base64Decode(pvSource);
            else
                byteSource = ByteUtils.toBytesFromHexString(pvSource);
            byte[] decrypt = cipher.doFinal(byteSource);

            result = new String(decrypt);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "[ERROR]";
        }
        return result;
    }

    public static String base64Encode(byte[] sourceString) {
        return Base64Coder.base64Encode(sourceString);
    }

    public static String base64Encode(String sourceString) {
        return Base64Coder.encodeString(sourceString);
    }

    public static byte[] base64Decode(String sourceString) {
        return Base64Coder.decodeLines(sourceString);
    }

    public static String base64DecodeString(String sourceString) {
        return Base64Coder.decodeString(sourceString);
    }

    public static String sh1HexString(String sourceString) {
        return CipherUtils.sha1String(sourceString);
    }

    public static String md5HexString(String sourceString) {
        return CipherUtils.md5String(sourceString);
    }

}
