package com.ai.ipu.push.server.util;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

/**
 * 通道属性工具类
 */
public class NettyAttrUtil {

    /**
     * 客户端id (连接时设置)
     */
    public static final AttributeKey<String> ATTR_CLIENT_ID = AttributeKey.valueOf("CLIENT_ID");

    /**
     * 获取通道属性
     * @param channel
     * @param key
     * @return
     */
    public static <T> T getAttribute(Channel channel, AttributeKey<T> key) {
        return channel.attr(key).get();
    }

    /**
     * 设置通道属性
     * @param channel
     * @param key
     * @param value
     */
    public static <T> void setAttribute(Channel channel, AttributeKey<T> key, T value) {
        channel.attr(key).set(value);
    }

    /**
     * 获取客户端id
     * @param channel
     * @return
     */
    public static String getClientId(Channel channel) {
        return getAttribute(channel, ATTR_CLIENT_ID);
    }
}
