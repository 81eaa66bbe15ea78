/*
 * Binds season.rabbitmq.* settings for the broker connection: application names, hosts, user name,
 * password and virtual host. Both setAppName and setName write the same appName field, so either
 * property key fills it. The receivers read appName to derive their queue and exchange names.
 */
package com.torvimex.plugin.rabbitmq;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * season.rabbitmq.* 配置，name 与 host 以逗号分隔一一对应
 */
@ConfigurationProperties(prefix = "season.rabbitmq")
@Component
public class RabbitMQProperties {

    /**
     * Raw, comma-separated text that is not split here; the receivers pass it as a whole to the
     * name builders.
     */
    private String appName;
    private String host;
    private String userName;
    private String password;
    private String virtualHost;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 绑定 season.rabbitmq.name
     */
    public void setName(String name) {
        // Writes the same field as setAppName, so whichever of the two runs later sets the value.
        this.appName = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVirtualHost() {
        return virtualHost;
    }

    public void setVirtualHost(String virtualHost) {
        this.virtualHost = virtualHost;
    }
}
