/*
 * Topic response that turns the MQTT publish payload into a string through NettyMqttUtil and
 * prints it to standard output. doLog does nothing.
 */
package com.ai.ipu.push.server.topic.impl;

import com.ai.ipu.push.server.topic.ITopicResponse;
import com.ai.ipu.push.server.util.NettyMqttUtil;

import io.netty.channel.Channel;
import io.netty.handler.codec.mqtt.MqttPublishMessage;

/**
 * 模板
 */
public class DefineTopicResponse implements ITopicResponse
{	
	@Override
	public void doResponse(String topic, Channel channel, MqttPublishMessage publishMessage) throws Exception
	{
		// The payload buffer is read through the shared utility, so the text it produces depends
		// on that conversion.
		String msg = NettyMqttUtil.transByteBufToString(publishMessage.payload());
		
		System.out.println("DefineTopicResponse参数:" + msg);
	}

	public void doLog(String topic, String message) throws Exception
	{
		//	nothing to do
	}
}
