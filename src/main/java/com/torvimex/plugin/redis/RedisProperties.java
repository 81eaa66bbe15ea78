/*
 * Binds season.redis.* pool limits and connection checks, keeping the defaults below when a
 * property is absent.
 */
package com.torvimex.plugin.redis;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * season.redis.* 连接池配置；地址和端口取 spring.redis.host、spring.redis.port
 */
@ConfigurationProperties(prefix = "season.redis")
@Component
public class RedisProperties {

	/**
	 * By default the pool allows at most 8 connections in total and 8 idle ones.
	 */
	private int maxTotal = 8;
	private int maxIdle = 8;
	/**
	 * Stored as a long, unlike the int limits, with a default of -1.
	 */
	private long maxWait = -1;
	/**
	 * Both connection checks default to false.
	 */
	private boolean testOnBorrow;
	private boolean testOnReturn;

	public int getMaxTotal() {
		return maxTotal;
	}

	public void setMaxTotal(int maxTotal) {
		this.maxTotal = maxTotal;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public long getMaxWait() {
		return maxWait;
	}

	public void setMaxWait(long maxWait) {
		this.maxWait = maxWait;
	}

	public boolean getTestOnBorrow() {
		return testOnBorrow;
	}

	public void setTestOnBorrow(boolean testOnBorrow) {
		this.testOnBorrow = testOnBorrow;
	}

	public boolean getTestOnReturn() {
		return testOnReturn;
	}

	public void setTestOnReturn(boolean testOnReturn) {
		this.testOnReturn = testOnReturn;
	}
}
