package com.galrodex.covisignone.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util
 * 설 명 : 유틸성 클래스
 * com.galrodex.covisignone.client.util
 * 
 */
public class CommonUtils {

    /**
     * string의 Null 검사 변환
     * 
     * @param string
     * @return
     */
    public static String toString(String string) {
        String rtnString = string;
        if (string == null || "null".equals(string.toLowerCase())
                || string.trim().length() == 0) {
            rtnString = "";
        }
        return rtnString;
    }

    public static boolean isEmpty(String string) {
        if (string == null || string.length() == 0)
            return true;

        return false;
    }

    public static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    public static boolean isBlank(String string) {
        if (isEmpty(string) || string.trim().length() == 0)
            return true;

        return false;
    }

    public static boolean isNotBlank(String string) {
        return !isBlank(string);
    }

    /**
    * 리퀘스트에서 매개변수 이름을 가져오고 값이 없으면 쿠키에서 해당 값을 가져옴.
    * 
    * @param request 리퀘스트 
    * @param paramName 매개변수 이름
    * @param len 매개변수 길이
    * @return 매개변수 이름의 값 
    */
    public static String getParameter(HttpServletRequest request,
            String paramName, int len) {
        String paramValue = null;
        // 리퀘스트에서 쿼리 스트링을 얻어옴.
        String queryString = request.getQueryString();

        if (isNotBlank(queryString)) {
            int inPos = queryString
                    .indexOf(new StringBuffer(String.valueOf(paramName))
                            .append("=").toString());
            // URL파라미터를 추출.
            if (inPos != -1) {
                int catPos = inPos + paramName.length() + 1;
                int endPos = queryString.indexOf("&", catPos);
                if (len != 0) {
                    paramValue = queryString.substring(catPos, len);
                } else if (endPos != -1) {
                    paramValue = queryString.substring(catPos, endPos);
                } else {
                    paramValue = queryString.substring(catPos);
                }
            }
        }
        if (isBlank(paramValue)) {
            paramValue = request.getParameter(paramName);
        }
        // CookiePolicy 처리
        if (isBlank(paramValue)
                && "Y".equals(PropManager.getInst().getProp(
                        "client.cookie.Policy"))) {
            CookManager cookMng = new CookManager();
            paramValue = cookMng.getCookieValue(request, paramName);
        }
        return toString(paramValue);
    }

    /**
     * 요청에서 보안 키를 가져옴.
     * 
     * @param request  요청
     * @param paramName 매개변수 이름
     * @param providerName  공급자의 이름
     * @return 보안키
     */
    public static String getProviderCAUTK(HttpServletRequest request,
            String paramName, String providerName) {
        String paramValue = null;
        String cautkName = providerName.equals("") ? paramName
                : new StringBuffer(String.valueOf(providerName)).append("_")
                        .append(paramName).toString();

        CookManager cookMng = new CookManager();
        paramValue = cookMng.getCookieValue(request, cautkName);
        return toString(paramValue);
    }

    /**
     * diffOfMinutes
     * 
     * @param begin
     * @param end
     * @return 두 시각의 차이(초)
     * @throws Exception
     */
    public static long diffOfMinutes(String begin, long end) throws Exception {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy.MM.dd.HH.mm.ss");

        Date beginDate = formatter.parse(begin);
        return (end - beginDate.getTime()) / 1000;
    }

    /**
     * diffOfMinutes
     * @param begin
     * @param end
     * @return 두 시각의 차이(초)
     * @throws Exception
     */
    public static long diffOfMinutes(String begin, String end)
            throws Exception {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy.MM.dd.HH.mm.ss");

        Date beginDate = formatter.parse(begin);
        Date endDate = formatter.parse(end);
        return (endDate.getTime() - beginDate.getTime()) / 1000;
    }

    /**
     * 현재 날짜와 시간을 반환
     * 
     * @return
     */
    public static String fGetDateTime() {
        String strDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        String strTime = new SimpleDateFormat("HH.mm.ss").format(new Date());

        Date d = new Date();
        System.out.println(new StringBuffer("Date Time=[").append(strDate)
                .append(".").append(strTime).append("]--->")
                .append(d.toGMTString()).toString());

        return new StringBuffer(String.valueOf(strDate)).append(".").append(strTime)
                .toString();
    }

}
