/*
 * Topic response that does nothing: both doResponse and doLog return at once, leaving the channel
 * and the published message untouched.
 */
package com.ai.ipu.push.server.topic.impl;

import com.ai.ipu.push.server.topic.ITopicResponse;

import io.netty.channel.Channel;
import io.netty.handler.codec.mqtt.MqttPublishMessage;

public class DefaultTopicResponse implements ITopicResponse
{
  
  @Override
  public void doResponse(String topic, Channel channel, MqttPublishMessage publishMessage)
  {
    
  }
  
  public void doLog(String topic, String message) throws Exception
  {
    // nothing to do
  }
}
