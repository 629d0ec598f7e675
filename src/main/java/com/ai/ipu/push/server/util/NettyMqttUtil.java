/*
 * Turns a ByteBuf payload into a UTF-8 string without moving the buffer's reader index.
 */
package com.ai.ipu.push.server.util;

import io.netty.buffer.ByteBuf;
import io.netty.util.CharsetUtil;

/**
 * MQTT消息工具类
 */
public class NettyMqttUtil {

    /**
     * 消息体转为字符串 (UTF-8)
     * @param buf
     * @return
     */
    public static String transByteBufToString(ByteBuf buf) {
        return buf.toString(CharsetUtil.UTF_8);
    }
}
