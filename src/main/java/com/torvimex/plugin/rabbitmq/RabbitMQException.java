/*
 * Unchecked exception for RabbitMQ failures; RabbitMQThread wraps any error from a receiver in it,
 * so callers need not declare it.
 */
package com.torvimex.plugin.rabbitmq;

/**
 * <p/>
 * RABBITMQ异常
 * <p/>
 */
public class RabbitMQException extends RuntimeException {

    public RabbitMQException(String message) {
        super(message);
    }

    public RabbitMQException(Throwable cause) {
        super(cause);
    }

    public RabbitMQException(String message, Throwable cause) {
        super(message, cause);
    }
}
