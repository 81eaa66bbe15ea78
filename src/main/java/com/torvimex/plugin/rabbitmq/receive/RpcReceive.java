/*
 * Serves RPC calls: it reads each request from a non-durable queue named after the app, runs it
 * through the parent's execute, and publishes the result text to the caller's replyTo queue under
 * the same correlationId. A failure in execute is turned into a reply by error, so the caller
 * still receives an answer. Each request is acknowledged only after its reply has been published.
 */
package com.torvimex.plugin.rabbitmq.receive;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.torvimex.plugin.rabbitmq.RabbitMQProperties;

import java.io.IOException;

/**
 * RPC 队列的接收器：执行请求并把结果按 correlationId 回复到 replyTo
 */
public class RpcReceive extends RabbitMQReceive {

	@Override
	public void receive(RabbitMQProperties rabbitMQProperties) throws Exception {
		final Channel channel = getConnectionFactory(rabbitMQProperties).newConnection().createChannel();
		String queueName = createRpcQueueName(rabbitMQProperties.getAppName());
		// Not durable, unlike the message queue, so it does not survive a broker restart.
		channel.queueDeclare(queueName, false, false, false, null);
		// With manual acknowledgement (autoAck false below) and prefetch 1, this consumer handles
		// one request at a time.
		channel.basicQos(1);
		channel.basicConsume(queueName, false, new DefaultConsumer(channel) {
			@Override
			public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body)
					throws IOException {
				String response;
				try {
					response = execute(new String(body, "UTF-8"));
				} catch (Exception e) {
					response = error(e);
				}
				// Copying the correlationId lets the caller match this reply to its request.
				AMQP.BasicProperties replyProps = new AMQP.BasicProperties.Builder().correlationId(properties.getCorrelationId()).build();
				// The default exchange "" routes the reply straight to the queue named by replyTo.
				channel.basicPublish("", properties.getReplyTo(), replyProps, response.getBytes("UTF-8"));
				// Because the ack comes after the reply is published, a crash in between leaves
				// the request unacknowledged, so the broker can deliver it again.
				channel.basicAck(envelope.getDeliveryTag(), false);
			}
		});
	}
}
