/*
 * Empty abstract base that gives publishers the RabbitMQ parent.
 */
package com.torvimex.plugin.rabbitmq.publish;

import com.torvimex.plugin.rabbitmq.RabbitMQ;

public abstract class RabbitMQPublish extends RabbitMQ{
}
