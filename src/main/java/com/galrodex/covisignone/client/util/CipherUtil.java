package com.galrodex.covisignone.client.util;

/**
 * 모듈 명 : 목적별 패키지 또는 모듈별 패키지
 * 설 명 : CipherUtil
 */
public interface CipherUtil {

    /**
     * @Method Name : encrypt
     * @특이사항 : 암호화
     * @param str
     * @return
     */
    public String encrypt(String str);

    /**
     * @Method Name : decrypt
     * @특이사항 : 복호화
     * @param str
     * @return
     */
    public String decrypt(String str);
}
