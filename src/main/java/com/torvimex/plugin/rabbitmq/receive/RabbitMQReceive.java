/*
 * Base for consumers that turn an incoming JSON RRequest into a reflective method call and return
 * the outcome as text. consume registers a manual-ack consumer that runs execute for each
 * delivery. execute parses the message, checks it with checkRequest, resolves the target as a
 * class or a bean, and invokes the named method with the request. It turns each outcome into an
 * RResponse string. Subclasses implement receive to set up their channel and queues, and error
 * builds the generic failure reply.
 */
package com.torvimex.plugin.rabbitmq.receive;

import com.alibaba.fastjson.JSON;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.torvimex.common.BeanKit;
import com.torvimex.common.ClassKit;
import com.torvimex.common.StrKit;
import com.torvimex.plugin.rabbitmq.RRequest;
import com.torvimex.plugin.rabbitmq.RResponse;
import com.torvimex.plugin.rabbitmq.RabbitMQ;
import com.torvimex.plugin.rabbitmq.RabbitMQProperties;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;

public abstract class RabbitMQReceive extends RabbitMQ {
	private final Logger logger = LoggerFactory.getLogger(getClass());

	public abstract void receive(RabbitMQProperties rabbitMQProperties) throws Exception;

	/**
	 * Bad input gets a reply instead of an exception: parsing, checking, resolving and invoking
	 * each return a failed RResponse whose message names the step that rejected it.
	 */
	protected final String execute(String message) {
		logger.info("receive message:" + message);
		RRequest request = null;
		RResponse response = new RResponse();
		try {
			// Malformed JSON is caught here; text that parses to null is caught by checkRequest.
			request = JSON.parseObject(message, RRequest.class);
		} catch (Exception e) {
			response.setResultMsg("输入参数必须是RRequest对象");
			return response.toString();
		}

		response = checkRequest(request);
		if (!response.getIsSuccess()) {
			return response.toString();
		}
		// checkRequest returned a success response, so the flag is reset and each early return
		// below reports a failure.
		response.setIsSuccess(false);
		String target = request.getTaget();
		String methodName = request.getMethodName();
		
		// target may be a class name or a bean name; a class is created only when it has a public method taking an RRequest
		Object targetObj = null;
		try {
			Class<?> clazz = ClassUtils.forName(target, RabbitMQReceive.class.getClassLoader());
			for (Method m : clazz.getMethods()) {
				// Only a public method with exactly one RRequest parameter qualifies; otherwise
				// targetObj stays null and the bean lookup below runs.
				if (Arrays.equals(m.getParameterTypes(), new Class<?>[] { RRequest.class })) {
					targetObj = ClassKit.newInstance(clazz);
					break;
				}
			}
		} catch (Exception e) {
		}
		if(targetObj==null){
			try {
				// Reached when target is not a loadable class or has no qualifying method; a
				// failed lookup is swallowed and leaves null.
				targetObj = BeanKit.getBean(target);
			} catch (Exception e) {
			}
		}
		
		if (targetObj == null) {
			response.setResultMsg("target参数有误，target：" + target);
			logger.error("target参数有误，target：" + target);
			return response.toString();
		}
		Method method = null;
		try {
			// getMethod finds only public methods, inherited ones included, and searches the
			// runtime class of the object, which for a bean may be a proxy.
			method = targetObj.getClass().getMethod(methodName, RRequest.class);
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		if (method == null) {
			response.setResultMsg("methodName参数有误，没有找到" + methodName + "方法");
			logger.error("methodName参数有误，没有找到" + methodName + "方法");
			return response.toString();
		}

		Object returnObj = null;
		try {
			// An exception thrown by the target method arrives wrapped by reflection and produces
			// the generic execution-error reply.
			returnObj = method.invoke(targetObj, request);
		} catch (Exception e1) {
			e1.printStackTrace();
			response.setResultMsg("系统异常，执行方法时出错了");
			logger.error("系统异常，执行方法时出错了");
			return response.toString();
		}
		if (returnObj == null) {
			response.setResultMsg("结果不能返回null");
			return response.toString();
		} else {
			if (returnObj instanceof RResponse) {
				// The method's own RResponse is passed on unchanged, whatever its success flag.
				return returnObj.toString();
			} else {
				response.setResultMsg("方法的返回结果必须为RResponse对象");
				return response.toString();
			}
		}
	}

	/**
	 * Checks run in order and the first empty field decides the message; for example, a request
	 * with fromAppName and target but no methodName gets the methodName message.
	 */
	private RResponse checkRequest(RRequest request) {
		RResponse response = new RResponse();
		if (request == null) {
			response.setResultMsg("RRequest不能为空");
			return response;
		}
		if (StrKit.isEmpty(request.getFromAppName())) {
			response.setResultMsg("fromAppName参数不能为空");
			return response;
		}
		if (StrKit.isEmpty(request.getTaget())) {
			response.setResultMsg("target参数不能为空");
			return response;
		}
		if (StrKit.isEmpty(request.getMethodName())) {
			response.setResultMsg("methodName参数不能为空");
			return response;
		}
		return RResponse.success();
	}

	/**
	 * Executes each message of the queue, then acknowledges it.
	 */
	protected final void consume(final Channel channel, String queueName) throws IOException {
		// autoAck is false, so the broker keeps each message unacknowledged until basicAck below.
		channel.basicConsume(queueName, false, new DefaultConsumer(channel) {
			@Override
			public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body)
					throws IOException {
				// The reply text from execute is discarded here; this consumer sends nothing back.
				execute(new String(body, "UTF-8"));
				// The ack follows execute, so an exception from execute leaves the delivery
				// unacknowledged and the broker requeues it when the channel closes;
				// multiple=false acknowledges only this delivery.
				channel.basicAck(envelope.getDeliveryTag(), false);
			}
		});
	}

	/**
	 * Gives subclasses the generic failure reply for their own exceptions, logging the message and
	 * the stack trace.
	 */
	protected final String error(Exception e) {
		RResponse response = new RResponse();
		response.setResultMsg("系统异常,请稍后再试");
		logger.error(e.getMessage());
		e.printStackTrace();
		return response.toString();
	}

}
