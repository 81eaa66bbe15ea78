/*
 * Subscribes to a durable fanout exchange named after the app through a fresh queue named by the
 * server, and passes deliveries to the parent's consume.
 */
package com.torvimex.plugin.rabbitmq.receive;

import com.rabbitmq.client.Channel;
import com.torvimex.plugin.rabbitmq.RabbitMQProperties;

/**
 * 广播消息的接收器：自己的队列绑定到 RPWrapper.pub 的 fanout exchange
 */
public class SubReceive extends RabbitMQReceive {

	@Override
	public void receive(RabbitMQProperties rabbitMQProperties) throws Exception {
		Channel channel = getConnectionFactory(rabbitMQProperties).newConnection().createChannel();
		String exchangeName = createSubExchangeName(rabbitMQProperties.getAppName());
		channel.exchangeDeclare(exchangeName, "fanout", true);
		// queueDeclare() with no arguments creates a server-named, exclusive, auto-delete queue,
		// so each subscriber gets its own copy of every message.
		String queueName = channel.queueDeclare().getQueue();
		// Fanout exchanges ignore the routing key, so an empty one is enough.
		channel.queueBind(queueName, exchangeName, "");
		consume(channel, queueName);
	}
}
