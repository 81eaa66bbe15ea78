/*
 * Consumes messages from a durable queue named after the app, holding at most one unacknowledged
 * message at a time, and hands deliveries to the parent's consume.
 */
package com.torvimex.plugin.rabbitmq.receive;

import com.rabbitmq.client.Channel;
import com.torvimex.plugin.rabbitmq.RabbitMQProperties;

/**
 * 消息队列的接收器，队列与 RPWrapper.send 声明的一样是持久的
 */
public class MessageReceive extends RabbitMQReceive {

	@Override
	public void receive(RabbitMQProperties rabbitMQProperties) throws Exception {
		Channel channel = getConnectionFactory(rabbitMQProperties).newConnection().createChannel();
		String queueName = createMsgQueueName(rabbitMQProperties.getAppName());
		// With durable true, exclusive false and autoDelete false, the queue survives broker
		// restarts and can be shared between consumers.
		channel.queueDeclare(queueName, true, false, false, null);
		// Prefetch of 1 keeps the broker from sending another message until the current one is
		// acknowledged.
		channel.basicQos(1);
		consume(channel, queueName);
	}
}
