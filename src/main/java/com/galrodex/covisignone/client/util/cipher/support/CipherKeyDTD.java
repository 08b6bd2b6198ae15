package com.galrodex.covisignone.client.util.cipher.support;

import java.security.Key;

import javax.crypto.spec.IvParameterSpec;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util.cipher.support
 * 설 명 : 암호화 키와 IV를 담는 클래스
 * com.galrodex.covisignone.client.util.cipher.support
 * 
 */
public class CipherKeyDTD {

    Key cipherKey;

    IvParameterSpec ivParamSpec;

    public Key getCipherKey() {
        return cipherKey;
    }

    public IvParameterSpec getIvParamSpec() {
        return ivParamSpec;
    }
}
