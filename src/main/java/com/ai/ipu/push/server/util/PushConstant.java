/*
 * Numbered codes that prefix log lines; for example, connCode.getCode() returns 1002, which tests
 * match in log text.
 */
package com.ai.ipu.push.server.util;

/**
 * 常量
 */
public class PushConstant {

    /**
     * 日志代码
     */
    public enum LogCode {
        startCode(1001), connCode(1002), disconnCode(1003), errorCode(1004);

        private final int code;

        LogCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
