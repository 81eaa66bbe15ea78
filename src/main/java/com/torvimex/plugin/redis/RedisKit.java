/*
 * Static helpers for get, set and del on a sharded Jedis pool, which init must supply before any
 * call. Each operation borrows a connection and returns it through try-with-resources.
 */
package com.torvimex.plugin.redis;

import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

/**
 * RedisPlugin 建立的连接池上的常用操作
 */
public class RedisKit {

	/**
	 * Stays null until init is called, so every operation depends on init running first.
	 */
	private static ShardedJedisPool shardedJedisPool;

	public static void init(ShardedJedisPool shardedJedisPool) {
		RedisKit.shardedJedisPool = shardedJedisPool;
	}

	public static String get(String key) {
		// Closing a pooled ShardedJedis returns it to the pool, even when the command throws.
		try (ShardedJedis jedis = shardedJedisPool.getResource()) {
			return jedis.get(key);
		}
	}

	public static String set(String key, String value) {
		try (ShardedJedis jedis = shardedJedisPool.getResource()) {
			return jedis.set(key, value);
		}
	}

	public static Long del(String key) {
		try (ShardedJedis jedis = shardedJedisPool.getResource()) {
			return jedis.del(key);
		}
	}
}
