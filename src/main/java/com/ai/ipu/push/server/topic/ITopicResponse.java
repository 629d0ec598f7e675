package com.ai.ipu.push.server.topic;

import io.netty.channel.Channel;
import io.netty.handler.codec.mqtt.MqttPublishMessage;

/**
 * 主题响应
 */
public interface ITopicResponse
{
    /**
     * 处理客户端发布到该主题的消息
     * @param topic
     * @param channel
     * @param publishMessage
     */
    void doResponse(String topic, Channel channel, MqttPublishMessage publishMessage) throws Exception;
}
