/*
 * Base class for the RabbitMQ helpers. It holds the per-name settings that RabbitMQPlugin fills in
 * as static shared state. It also builds a connection factory from one name's settings, derives
 * queue and exchange names from a name, and closes a connection and channel pair.
 */
package com.torvimex.plugin.rabbitmq;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.torvimex.common.StrKit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RabbitMQ 基类
 */
public class RabbitMQ {

    // 全局rabbitmq View
    public static List<RabbitMQProperties> rpList;
    // key:name,value:RabbitMQProperties
    public static final Map<String, RabbitMQProperties> rpMap = new HashMap<String, RabbitMQProperties>();
    /**
     * Each derived name is the app name plus one of these suffixes, so the name "order" gives
     * "order_RPC_QUEUE_NAME", "order_SUB_EXCHANGE_NAME" and "order_QUEUE_NAME".
     */
    private static final String rpcPostfix = "_RPC_QUEUE_NAME"; // RPC pos
    private static final String subPostfix = "_SUB_EXCHANGE_NAME"; // FANOUT pos
    private static final String messagePostfix = "_QUEUE_NAME"; // POINT pos

    /**
     * 获取工厂对象
     *
     * @return ConnectionFactory
     */
    protected final ConnectionFactory getConnectionFactory(RabbitMQProperties rabbitMQProperties) {
        String host = rabbitMQProperties.getHost();
        String userName =rabbitMQProperties.getUserName();
        String password = rabbitMQProperties.getPassword();
        String virtualHost = rabbitMQProperties.getVirtualHost();
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(host);
        // Credentials are applied only when both are non-empty; otherwise the factory keeps the
        // client library's defaults.
        if (StrKit.isNotEmpty(userName) && StrKit.isNotEmpty(password)) {
            factory.setUsername(userName);
            factory.setPassword(password);
        }
        // An empty virtual host likewise leaves the factory default in place, while automatic
        // recovery and the 20-second heartbeat are set on every factory.
        if (StrKit.isNotEmpty(virtualHost))
            factory.setVirtualHost(virtualHost);

        // 连接丢失后恢复
        factory.setAutomaticRecoveryEnabled(true);
        // 心跳间隔(20s)
        factory.setRequestedHeartbeat(20);
        return factory;
    }

    /**
     * <p/>
     * 创建RPC队列名
     *
     * @param appName appName
     * @return String String
     */
    protected final String createRpcQueueName(String appName) {
        return appName + rpcPostfix;
    }

    /**
     * <p/>
     * 创建消息队列的队列名
     *
     * @param appName appName
     * @return String String
     */
    protected final String createMsgQueueName(String appName) {
        return appName + messagePostfix;
    }

    /**
     * <p/>
     * 创建广播消息队列的BROKER名
     *
     * @param appName appName
     * @return String String
     */
    protected final String createSubExchangeName(String appName) {
        return appName + subPostfix;
    }

    /**
     * <p/>
     * 关闭连接
     *
     * @param connection Connection
     * @param channel    Channel
     */
    protected final void close(Connection connection, Channel channel) {
        // Each close has its own null check and its own catch, so a failure closing the connection
        // still lets the channel close be attempted; any error is silently dropped.
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception ignore) {
            }
        }

        if (channel != null) {
            try {
                channel.close();
            } catch (Exception ignore) {
            }
        }
    }

}
