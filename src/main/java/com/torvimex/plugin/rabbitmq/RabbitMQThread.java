/*
 * Runs one receiver's receive call for one name's settings on its own thread, logging the name and
 * receiver class first.
 */
package com.torvimex.plugin.rabbitmq;

import com.torvimex.plugin.rabbitmq.receive.RabbitMQReceive;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * rabbitmq 监听线程,用于接收消息
 *
 */
public class RabbitMQThread implements Runnable {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    // 接口
    private RabbitMQReceive rabbitMQReceive;
    private RabbitMQProperties rabbitMQProperties;

    /**
     * <p/>
     * 构造
     *
     * @param rabbitMQReceive    RabbitMQ接收器
     * @param rabbitMQProperties 对应name的配置
     */
    public RabbitMQThread(RabbitMQReceive rabbitMQReceive, RabbitMQProperties rabbitMQProperties) {
        this.rabbitMQReceive = rabbitMQReceive;
        this.rabbitMQProperties = rabbitMQProperties;
    }

    public RabbitMQThread() {
    }

    @Override
    public void run() {
        try {
            logger.info("init name=" + rabbitMQProperties.getAppName() + " receive="
                    + rabbitMQReceive.getClass().getName() + "......");
            rabbitMQReceive.receive(rabbitMQProperties);
        } catch (Exception e) {
            // The wrapped exception ends this thread and goes to the thread's uncaught-exception
            // handler; it does not reach RabbitMQPlugin.start, which only started the thread.
            throw new RabbitMQException(e);
        }
    }
}
