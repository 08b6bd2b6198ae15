package com.galrodex.covisignone.client.util;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 모듈 명 : com.galrodex.covisignone.client.util
 * 설 명 : 클래스패스의 covisignone.properties 설정을 한 번 읽어 제공
 * com.galrodex.covisignone.client.util
 * 
 */
public class PropManager {
    private static final Log idmLogger = LogFactory.getLog(PropManager.class);
    private static final PropManager inst = new PropManager();
    private final Properties prop = new Properties();

    private PropManager() {
        try {
            InputStream in = PropManager.class.getClassLoader()
                    .getResourceAsStream("covisignone.properties");
            prop.load(in);
            in.close();
        } catch (Exception ex) {
            idmLogger.info("covisignone.properties load exception...");
            ex.printStackTrace();
        }
    }

    public static PropManager getInst() {
        return inst;
    }

    /**
     * @param key 설정 이름
     * @return 설정 값, 없으면 null
     */
    public String getProp(String key) {
        return prop.getProperty(key);
    }
}
