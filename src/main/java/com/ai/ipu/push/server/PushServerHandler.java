/*
 * Serves each MQTT connection on its channel's event loop. CONNECT stores the client id as a
 * channel attribute, so later log lines for that channel can carry it. PUBLISH is passed to a
 * topic response chosen from configuration. PINGREQ is answered, and DISCONNECT or any exception
 * closes the channel, which then fires channelInactive to log the disconnect.
 */
package com.ai.ipu.push.server;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.push.server.config.PushConfig;
import com.ai.ipu.push.server.topic.ITopicResponse;
import com.ai.ipu.push.server.topic.impl.DefaultTopicResponse;
import com.ai.ipu.push.server.util.LogUtil;
import com.ai.ipu.push.server.util.NettyAttrUtil;
import com.ai.ipu.push.server.util.PushConstant.LogCode;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.mqtt.MqttConnectMessage;
import io.netty.handler.codec.mqtt.MqttConnectReturnCode;
import io.netty.handler.codec.mqtt.MqttMessage;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;

/**
 * MQTT消息处理: 连接, 发布 (交给主题响应), 心跳, 断开
 */
public class PushServerHandler extends SimpleChannelInboundHandler<MqttMessage> {

    private static final ILogger log = IpuLoggerFactory.getLogger(PushServerHandler.class);

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, MqttMessage msg) throws Exception {
        Channel channel = ctx.channel();
        switch (msg.fixedHeader().messageType()) {
            case CONNECT:
                // The id is stored before the ack and the connect log, so the connect line written
                // just below can carry it; the server test expects c1 in that line.
                String clientId = ((MqttConnectMessage) msg).payload().clientIdentifier();
                NettyAttrUtil.setAttribute(channel, NettyAttrUtil.ATTR_CLIENT_ID, clientId);
                channel.writeAndFlush(MqttMessageBuilders.connAck()
                        .returnCode(MqttConnectReturnCode.CONNECTION_ACCEPTED).build());
                LogUtil.info(log, channel, LogCode.connCode, "建立连接");
                break;
            case PUBLISH:
                MqttPublishMessage publishMessage = (MqttPublishMessage) msg;
                String topic = publishMessage.variableHeader().topicName();
                // 主题对应的响应类配置为 topic.<主题>, 未配置时使用默认响应
                String className = PushConfig.getValue("topic." + topic);
                // A new instance is made for every message, so the class needs an accessible
                // no-arg constructor. A bad class name or a wrong type throws here and ends in
                // exceptionCaught, which closes the connection.
                ITopicResponse response = className == null ? new DefaultTopicResponse()
                        : (ITopicResponse) Class.forName(className).getDeclaredConstructor().newInstance();
                // SimpleChannelInboundHandler releases the message once channelRead0 returns, so
                // doResponse must use the payload before returning or retain it.
                response.doResponse(topic, channel, publishMessage);
                break;
            case PINGREQ:
                // Answering the ping keeps the client's keep-alive from timing out.
                channel.writeAndFlush(MqttMessage.PINGRESP);
                break;
            case DISCONNECT:
                // Closing fires channelInactive, which writes the disconnect log.
                channel.close();
                break;
            // Other types, such as SUBSCRIBE, get no reply.
            default:
                break;
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        // Runs for every close, whether the client sent DISCONNECT, dropped, or hit an error.
        LogUtil.logDisconnect(ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // The close below also triggers channelInactive, so an error line is followed by a
        // disconnect line.
        LogUtil.error(log, ctx.channel(), LogCode.errorCode, cause.toString());
        ctx.close();
    }
}
