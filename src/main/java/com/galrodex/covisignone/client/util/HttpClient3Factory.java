package com.galrodex.covisignone.client.util;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util
 * 설 명 : 여러 요청이 함께 쓰는 commons-httpclient 3 HttpClient
 * com.galrodex.covisignone.client.util
 * 
 */
public class HttpClient3Factory {
    private static final HttpClient httpClient = new HttpClient(
            new MultiThreadedHttpConnectionManager());

    public static HttpClient getInst() {
        return httpClient;
    }
}
