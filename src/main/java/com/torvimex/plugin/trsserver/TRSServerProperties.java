/*
 * Holds season.trsserver.* settings, bound by Spring through the setters or filled in one step
 * through the six-argument constructor. Every property is a String, port and readOnly included, so
 * each can carry several comma-separated values, one per server. Spring creates the bean through
 * the no-argument constructor.
 */
package com.torvimex.plugin.trsserver;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * season.trsserver.* 配置，多个 TRSServer 时每个属性以逗号分隔
 */
@ConfigurationProperties(prefix = "season.trsserver")
@Component
public class TRSServerProperties {

	private String ip;
	private String port;
	private String user;
	private String password;
	private String name;
	/**
	 * A string rather than a boolean, so it can list one flag per server.
	 */
	private String readOnly;

	public TRSServerProperties() {
	}

	/**
	 * The arguments follow field order: ip, port, user, password, name, readOnly.
	 */
	public TRSServerProperties(String ip, String port, String user, String password, String name, String readOnly) {
		this.ip = ip;
		this.port = port;
		this.user = user;
		this.password = password;
		this.name = name;
		this.readOnly = readOnly;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}
}
