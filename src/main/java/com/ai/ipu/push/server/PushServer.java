/*
 * Starts an MQTT push server: reads the port from PushConfig, binds a Netty NIO server, and gives
 * each accepted connection a pipeline of MQTT decoder, MQTT encoder and PushServerHandler. main
 * returns once the bind completes, and the event loop threads keep serving afterwards.
 */
package com.ai.ipu.push.server;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.push.server.config.PushConfig;
import com.ai.ipu.push.server.util.LogUtil;
import com.ai.ipu.push.server.util.PushConstant.LogCode;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.mqtt.MqttDecoder;
import io.netty.handler.codec.mqtt.MqttEncoder;

/**
 * 推送服务启动类
 */
public class PushServer {

    private static final ILogger log = IpuLoggerFactory.getLogger(PushServer.class);

    /**
     * 在配置的端口启动MQTT推送服务
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // A missing or non-numeric port value makes parseInt throw NumberFormatException before
        // anything is bound.
        int port = Integer.parseInt(PushConfig.getValue("port"));
        // With a single group, the same event loop threads both accept connections and serve them.
        new ServerBootstrap().group(new NioEventLoopGroup())
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Order matters: inbound bytes pass through the decoder before the handler
                        // sees an MqttMessage, and messages the handler writes pass out through
                        // the encoder.
                        ch.pipeline().addLast(new MqttDecoder(), MqttEncoder.INSTANCE, new PushServerHandler());
                    }
                }).bind(port).sync();
        LogUtil.info(log, LogCode.startCode, "推送服务启动, 端口:" + port);
    }
}
