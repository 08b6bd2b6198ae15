package com.galrodex.covisignone.client.util;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util
 * 설 명 : 지정한 길이의 임의 문자열 생성기 (getToken은 생성만 하고 사용하지 않음)
 * com.galrodex.covisignone.client.util
 * 
 */
public class RandomStringGenerator {

    private final int length;

    public RandomStringGenerator(int length) {
        this.length = length;
    }
}
