/*
 * Writes, expires and reads cookies at path /, so a cookie set here is visible to the whole site
 * and a later deleteCookie with the same name can remove it.
 */
package com.galrodex.covisignone.client.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util
 * 설 명 : 쿠키 설정, 삭제, 조회
 * com.galrodex.covisignone.client.util
 * 
 */
public class CookManager {

    public void setCookie(HttpServletResponse response, String name,
            String value, String domain) {
        Cookie cookie = new Cookie(name, value);
        cookie.setPath("/");
        cookie.setDomain(domain);
        response.addCookie(cookie);
    }

    /** 쿠키를 즉시 만료시킴. 도메인이 비어 있으면 도메인을 지정하지 않음 */
    public void deleteCookie(HttpServletRequest request,
            HttpServletResponse response, String name, String domain) {
        // The browser replaces a cookie only when name, path and domain all match, so the path and
        // domain here must be the ones setCookie used.
        Cookie cookie = new Cookie(name, "");
        cookie.setPath("/");
        cookie.setMaxAge(0);
        if (CommonUtils.isNotBlank(domain)) {
            cookie.setDomain(domain);
        }
        response.addCookie(cookie);
    }

    public String getCookieValue(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (int idx = 0; idx < cookies.length; idx++) {
                // The first cookie with the name wins; name must not be null, since equals is
                // called on it.
                if (name.equals(cookies[idx].getName())) {
                    return cookies[idx].getValue();
                }
            }
        }
        // Gives null both when the request has no cookies and when none has the name.
        return null;
    }
}
