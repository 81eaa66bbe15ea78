/*
 * Plugin lifecycle hook that registers TRS servers: start passes its properties to TSPro.init,
 * which fills the static server map and default that TSDao reads. start reports false when init
 * throws TRSException, while a RuntimeException from init's configuration checks propagates. Both
 * constructors reject a null properties object, and stop does nothing.
 */
package com.torvimex.plugin.trsserver;

import com.torvimex.common.BeanKit;
import com.torvimex.plugin.IPlugin;
import com.trs.client.TRSException;

import org.apache.log4j.Logger;

public class TRSServerPlugin implements IPlugin {

	private TRSServerProperties trsServerProperties;

	private static final Logger logger = Logger.getLogger(TRSServerPlugin.class);

	public TRSServerPlugin() {
		// Looks the properties up through BeanKit; a null result aborts construction.
		trsServerProperties = BeanKit.getBean(TRSServerProperties.class);
		if(trsServerProperties == null) {
			throw new RuntimeException("trsserver配置对象为null");
		}
	}
	
	public TRSServerPlugin(TRSServerProperties trsServerProperties) {
		if(trsServerProperties == null) {
			throw new RuntimeException("trsserver配置对象为null");
		}
		this.trsServerProperties = trsServerProperties;
	}

	@Override
	public boolean start() {
		try {
			TSPro.init(trsServerProperties);
		} catch (TRSException e) {
			e.printStackTrace();
			return false;
		}
		logger.info("TRSServer插件初始化成功");
		return true;
	}

	@Override
	public boolean stop() {
		return true;
	}
}
