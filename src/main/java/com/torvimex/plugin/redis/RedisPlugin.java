/*
 * Builds the shared sharded Redis connection pool at start, hands it to RedisKit, and destroys it
 * at stop. Pool limits come from the plugin's own RedisProperties, while hosts and port come from
 * Spring Boot's RedisProperties bean. The constructor resolves both through BeanKit. The pool
 * lives in a static field, so a second start replaces the pool RedisKit holds, and stop destroys
 * whichever pool was created last.
 */
package com.torvimex.plugin.redis;

import com.torvimex.common.BeanKit;
import com.torvimex.common.StrKit;
import com.torvimex.plugin.IPlugin;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedisPool;

public class RedisPlugin implements IPlugin {
	private static ShardedJedisPool shardedJedisPool;
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private org.springframework.boot.autoconfigure.data.redis.RedisProperties redisProperties;
	private com.torvimex.plugin.redis.RedisProperties season_redisProperties;
	
	
	/**
	 * Only the passed object is null-checked; host and port are still read from the Spring Boot
	 * bean.
	 */
	public RedisPlugin(com.torvimex.plugin.redis.RedisProperties redisProperties) {
		if(null==redisProperties){
			throw new RuntimeException("redis配置对象为null");
		}
		season_redisProperties = redisProperties;
		this.redisProperties = BeanKit.getBean(org.springframework.boot.autoconfigure.data.redis.RedisProperties.class);
	}
	
	/**
	 * The plugin's own properties are not null-checked here; a null fails at the first getter in
	 * createShardedJedisPool.
	 */
	public RedisPlugin() {
		this.redisProperties = BeanKit.getBean(org.springframework.boot.autoconfigure.data.redis.RedisProperties.class);
		if(null==redisProperties){
			throw new RuntimeException("redis配置对象为null");
		}
		season_redisProperties = BeanKit.getBean(com.torvimex.plugin.redis.RedisProperties.class);
	}
	

	@Override
	public boolean start() {
		// The pool must exist before RedisKit.init receives it.
		createShardedJedisPool();
		RedisKit.init(shardedJedisPool);
		logger.info("初始化redis插件成功");
		return true;
	}

	private void createShardedJedisPool() {
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxTotal(season_redisProperties.getMaxTotal());
		config.setMaxIdle(season_redisProperties.getMaxIdle());
		config.setMaxWaitMillis(season_redisProperties.getMaxWait());
		config.setTestOnBorrow(season_redisProperties.getTestOnBorrow());
		config.setTestOnReturn(season_redisProperties.getTestOnReturn());

		List<JedisShardInfo> list = createJedisShardInfoList();
		shardedJedisPool = new ShardedJedisPool(config, list);
	}

	// hosts are comma separated; each host takes the port at the same index, else the first port
	private List<JedisShardInfo> createJedisShardInfoList() {
		List<JedisShardInfo> list = new LinkedList<JedisShardInfo>();
		String defaultRedisPort = "6379";
		// Concatenation gives a non-empty string for any port value, so the 6379 default above is
		// always replaced by it.
		String redisPort = this.redisProperties.getPort()+"";
		if (StrKit.isNotEmpty(redisPort)) {
			defaultRedisPort = redisPort;
		}
		String redisIp = this.redisProperties.getHost();
		if (StrKit.isEmpty(redisIp)) {
			throw new RuntimeException("redis ip不能为空，请在配置文件中设置season.redis.ip的值");
		}
		
		// Example: host "a,b,c" with port 6380 gives ports of ["6380"], so i=0 takes ports[0] and
		// i=1 and i=2 fall back to the first port: a:6380, b:6380, c:6380.
		String[] ips = redisIp.split(",");
		String[] ports = defaultRedisPort.split(",");
		defaultRedisPort = ports[0];
		for (int i = 0; i < ips.length; i++) {
			String ip = ips[i];
			String port = defaultRedisPort;
			if (ports.length > i) {
				port = ports[i];
			}
			// Empty entries, such as the middle one of "a,,b", are skipped while i still advances;
			// a non-numeric port makes Integer.valueOf throw NumberFormatException.
			if(StrKit.isNotEmpty(ip)&&StrKit.isNotEmpty(port)){
				JedisShardInfo jedisShardInfo = new JedisShardInfo(ip, Integer.valueOf(port));
				logger.info("初始化redis，redis" + (i == 0 ? "" : i) + ".ip:" + ip + ",端口：" + port);
				list.add(jedisShardInfo);
			}
		}
		return list;
	}

	@Override
	public boolean stop() {
		// The null check lets stop run before start without failing.
		if (shardedJedisPool != null)
			shardedJedisPool.destroy();
		return true;
	}

}
