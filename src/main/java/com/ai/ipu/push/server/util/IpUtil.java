/*
 * Reads the host text and port of a channel's local and remote ends. Each method casts the socket
 * address to InetSocketAddress, so it suits TCP channels such as the server's NIO sockets.
 */
package com.ai.ipu.push.server.util;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;

/**
 * 通道地址工具类
 */
public class IpUtil {

    /**
     * 本地主机
     * @param channel
     * @return
     */
    public static String getLocalHost(Channel channel) {
        return ((InetSocketAddress) channel.localAddress()).getAddress().getHostAddress();
    }

    /**
     * 本地端口
     * @param channel
     * @return
     */
    public static int getLocalPort(Channel channel) {
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    /**
     * 远程主机
     * @param channel
     * @return
     */
    public static String getRemoteHost(Channel channel) {
        return ((InetSocketAddress) channel.remoteAddress()).getAddress().getHostAddress();
    }

    /**
     * 远程端口
     * @param channel
     * @return
     */
    public static int getRemotePort(Channel channel) {
        return ((InetSocketAddress) channel.remoteAddress()).getPort();
    }
}
