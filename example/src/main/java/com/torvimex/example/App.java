/*
 * Starts the example application through SeasonRunner with App as its class, and registers the
 * Redis, RabbitMQ and TRS server plugins for Season to start and stop.
 */
package com.torvimex.example;

import com.torvimex.config.Plugins;
import com.torvimex.core.spring.SeasonApplication;
import com.torvimex.core.spring.SeasonRunner;
import com.torvimex.plugin.rabbitmq.RabbitMQPlugin;
import com.torvimex.plugin.redis.RedisPlugin;
import com.torvimex.plugin.trsserver.TRSServerPlugin;

public class App extends SeasonApplication {

	public static void main(String[] args) {
		SeasonRunner.run(App.class, args);
	}

	@Override
	public void configPlugin(Plugins me) {
		// Each add returns the same Plugins object, which lets the three calls chain.
		me.add(new RedisPlugin()).add(new RabbitMQPlugin()).add(new TRSServerPlugin());
	}
}
