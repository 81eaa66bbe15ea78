/*
 * Sends RRequest messages to other applications over RabbitMQ in three styles: request and reply
 * over a per-application RPC queue, durable point-to-point messages on a named queue, and fanout
 * broadcasts through an exchange. Each public method checks the request and stamps the sender's
 * app name through initRRequest, turns it into text with toString, then passes it to a private
 * method. That method opens its own connection, publishes, and closes the connection in finally.
 * Connection settings come from the RabbitMQProperties chosen by the constructor.
 */
package com.torvimex.plugin.rabbitmq.publish;

import com.alibaba.fastjson.JSON;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.MessageProperties;
import com.rabbitmq.client.QueueingConsumer;
import com.torvimex.common.StrKit;
import com.torvimex.plugin.rabbitmq.RRequest;
import com.torvimex.plugin.rabbitmq.RResponse;
import com.torvimex.plugin.rabbitmq.RabbitMQ;
import com.torvimex.plugin.rabbitmq.RabbitMQException;
import com.torvimex.plugin.rabbitmq.RabbitMQProperties;

import java.util.UUID;
import java.util.concurrent.TimeoutException;

public class RPWrapper extends RabbitMQPublish{
	/**
	 * Applies to each nextDelivery call, not to the whole RPC: with 30000, a responder that stays
	 * silent fails the call after 30 seconds.
	 */
	private static final long rpcTimeout = 30000;
	private final RabbitMQProperties rabbitMQProperties;

	public RPWrapper() {
		// Takes the first entry of rpList, so get(0) throws when no publisher configuration is
		// registered.
		this.rabbitMQProperties = RabbitMQ.rpList.get(0);
	}
	
	public RPWrapper(String appName) {
		// A name that is not in rpMap leaves the properties null, and the call then fails in
		// initRRequest when it reads the app name.
		this.rabbitMQProperties = RabbitMQ.rpMap.get(appName);
	}
	
	public static RPWrapper use() {
		return new RPWrapper();
	}
	
	public static RPWrapper use(String appName) {
		return new RPWrapper(appName);
	}
	
	private String rpc(String toAppName, String message) {
		Connection connection = null;
		String response = null;
		String requestQueueName = createRpcQueueName(toAppName);

		try {

			ConnectionFactory factory = getConnectionFactory(this.rabbitMQProperties);
			connection = factory.newConnection();
			Channel channel = connection.createChannel();

			// The argument-free declare creates a server-named, exclusive, auto-delete queue that
			// lives only as long as this connection, so each call gets its own reply queue.
			String replyQueueName = channel.queueDeclare().getQueue();
			QueueingConsumer consumer = new QueueingConsumer(channel);
			channel.basicConsume(replyQueueName, true, consumer);

			// A fresh UUID lets the loop below tell this call's reply apart from any other message
			// on the reply queue.
			String corrId = UUID.randomUUID().toString();

			AMQP.BasicProperties props = new AMQP.BasicProperties.Builder().correlationId(corrId).replyTo(replyQueueName).build();

			// The default exchange "" routes straight to the queue whose name equals the routing
			// key.
			channel.basicPublish("", requestQueueName, props, message.getBytes("UTF-8"));

			// wait for the reply carrying our correlation id, at most rpcTimeout ms
			while (true) {
				// Each call restarts the timer, so replies carrying other ids can stretch the
				// total wait past rpcTimeout.
				QueueingConsumer.Delivery delivery = consumer.nextDelivery(rpcTimeout);
				if (delivery == null) {
					throw new TimeoutException("没有收到" + toAppName + "的回复");
				}
				if (corrId.equals(delivery.getProperties().getCorrelationId())) {
					response = new String(delivery.getBody(), "UTF-8");
					break;
				}
			}
		} catch (Exception e) {
			// Every failure, including the TimeoutException above, reaches the caller as an
			// unchecked RabbitMQException.
			throw new RabbitMQException(e);
		} finally {
			// Closing the connection also closes its channel, which ends the consumer and removes
			// the exclusive reply queue.
			close(connection, null);
		}
		return response;
	}
	
	public RResponse rpc(RRequest rRequest) {
		initRRequest(rRequest);
		String toName = rRequest.getToAppName();
		String response = rpc(toName, rRequest.toString());
		// The reply text is parsed as JSON into an RResponse.
		return JSON.parseObject(response, RResponse.class);
	}
	
	private void initRRequest(RRequest rRequest) {
		// A null request, or one with an empty toAppName, taget or methodName, is rejected before
		// any connection opens.
		if (rRequest == null || StrKit.isEmpty(rRequest.getToAppName()) || StrKit.isEmpty(rRequest.getTaget())
				|| StrKit.isEmpty(rRequest.getMethodName())) {
			throw new RabbitMQException("RRequest 参数有误");
		}
		// Overwrites any fromAppName the caller set; the receiving side's checkRequest rejects
		// requests where it is empty.
		rRequest.setFromAppName(this.rabbitMQProperties.getAppName());
	}

	private void send(String appName, String message) {
		Connection connection = null;
		Channel channel = null;

		String QUEUE_NAME = createMsgQueueName(appName);
		try {
			ConnectionFactory factory = getConnectionFactory(this.rabbitMQProperties);
			connection = factory.newConnection();
			channel = connection.createChannel();
			int prefetchCount = 1;
			channel.basicQos(prefetchCount);
			boolean durable = true;
			// The queue is durable, not exclusive and not auto-delete; declaring an existing queue
			// with the same arguments has no effect, so every send can safely repeat it.
			channel.queueDeclare(QUEUE_NAME, durable, false, false, null);
			// Persistent delivery on a durable queue keeps the message across a broker restart.
			channel.basicPublish("", QUEUE_NAME, MessageProperties.PERSISTENT_TEXT_PLAIN, message.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RabbitMQException(e);
		} finally {
			close(connection, channel);
		}
	}

	public void send(RRequest rRequest) {
		initRRequest(rRequest);
		String toName = rRequest.getToAppName();
		send(toName, rRequest.toString());
	}

	private void pub(String appName, String message) {
		Connection connection = null;
		Channel channel = null;
		String EXCHANGE_NAME = createSubExchangeName(appName);

		try {
			ConnectionFactory factory = getConnectionFactory(this.rabbitMQProperties);
			connection = factory.newConnection();
			channel = connection.createChannel();
			boolean durable = true;
			// A fanout exchange copies each message to every bound queue and ignores the routing
			// key, which is why the publish below passes "".
			channel.exchangeDeclare(EXCHANGE_NAME, "fanout", durable);
			// If no queue is bound to the exchange yet, the broker drops the message.
			channel.basicPublish(EXCHANGE_NAME, "", MessageProperties.PERSISTENT_TEXT_PLAIN, message.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RabbitMQException(e);
		} finally {
			close(connection, channel);
		}
	}

	public void pub(RRequest rRequest) {
		initRRequest(rRequest);
		String toName = rRequest.getToAppName();
		pub(toName, rRequest.toString());
	}

}
