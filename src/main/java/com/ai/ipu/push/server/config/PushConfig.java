/*
 * Loads push.properties from the classpath root once, as UTF-8, when the class is first used, and
 * serves lookups from it.
 */
package com.ai.ipu.push.server.config;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 推送服务配置 (push.properties)
 */
public class PushConfig {

    private static final Properties props = new Properties();

    static {
        try (InputStream in = PushConfig.class.getResourceAsStream("/push.properties")) {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A missing file makes the reader constructor throw; the class then fails to
            // initialise, and later uses throw NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * 获取配置值, 未配置时为null
     * @param key
     * @return
     */
    public static String getValue(String key) {
        return props.getProperty(key);
    }
}
