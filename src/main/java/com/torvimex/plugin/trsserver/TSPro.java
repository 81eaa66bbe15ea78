/*
 * Splits comma-separated server settings into one entry per server, tests each entry by connecting
 * once, and records it in static state that TSDao reads. The name, ip, user, password and port
 * lists must be non-empty and of equal length; readOnly is optional and defaults to "false". The
 * first entry becomes the default server.
 */
package com.torvimex.plugin.trsserver;

import com.torvimex.common.StrKit;
import com.trs.client.TRSConnection;
import com.trs.client.TRSException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 检索初始化
 * 对于TRSServer的配置，由于支持多个TRSServer，所以每个属性都是以逗号隔开的字符串，请一一对应
 */
public class TSPro {

	/**
	 * Keyed by server name; a repeated name replaces the earlier entry.
	 */
	public static final Map<String, TRSServerProperties> trsServerPropertiesMap = new HashMap<String, TRSServerProperties>();
	
	/**
	 * The first configured entry, set only if its test connection succeeds.
	 */
	public static TRSServerProperties defaultTrsServerProperties;
	
	private static final Logger logger = Logger.getLogger(TSPro.class);

	public static void init(TRSServerProperties trsServerProperties) throws TRSException {
		
		final String name = trsServerProperties.getName();
		final String ip = trsServerProperties.getIp();
		final String password = trsServerProperties.getPassword();
		final String user = trsServerProperties.getUser();
		final String readOnly = trsServerProperties.getReadOnly();
		final String port = trsServerProperties.getPort();

		if(StrKit.isEmpty(name) || StrKit.isEmpty(ip) || StrKit.isEmpty(user) || StrKit.isEmpty(password) || StrKit.isEmpty(port)) {
			throw new RuntimeException("请配置season.trsserver.xxx相关属性的值");
		}
		
		String[] names = name.split(",");
		String[] ips = ip.split(",");
		String[] pwds = password.split(",");
		String[] users = user.split(",");
		String[] ports = port.split(",");
		
		int count = names.length;
		
		// Every list must have as many entries as names, e.g. names "a,b" with a single ip entry
		// throws here.
		if(ips.length != count || pwds.length != count || users.length != count || ports.length != count) {
			throw new RuntimeException("season.trsserver.xxx相关属性配置的数量不相等");
		}
		
		
		// An empty readOnly skips this check; a non-empty one must match the count as well.
		if(StrKit.isNotEmpty(readOnly)) {
			if(readOnly.split(",").length != count) {
				throw new RuntimeException("season.trsserver.readOnly属性配置的数量和其他属性数量不相等");
			}
			
		}
		
		for(int i = 0; i < count; i++) {
			String mName = names[i];
			String mIp = ips[i];
			String mUser = users[i];
			String mPassword = pwds[i];
			String mPort = ports[i];
			String mReadOnly = "false";
			
			if(StrKit.isNotEmpty(readOnly)) {
				mReadOnly = readOnly.split(",")[i];
			}
			
			TRSServerProperties mtsp = new TRSServerProperties(mIp, mPort, mUser, mPassword, mName, mReadOnly);
			
			TRSConnection con = new TRSConnection();

			// An entry is stored only after connecting succeeds. A failure is logged and rethrown,
			// which ends the loop: later entries are not stored, while earlier ones stay in the
			// map.
			try {
				con.connect(mIp, mPort, mUser, mPassword);
				trsServerPropertiesMap.put(mName, mtsp);
				if(i == 0) {
					defaultTrsServerProperties = mtsp;
				}
				logger.info("初始化TRSServer"+i+"成功，name:" + mName + "，ip:" + mIp + "，port:" + mPort + "，user:" + mUser + "，readOnly:" + mReadOnly);
			} catch(TRSException e) {
				logger.error("初始化TRSServer"+i+"失败，name:" + mName + "，ip:" + mIp + "，port:" + mPort + "，user:" + mUser + "，readOnly:" + mReadOnly);
				throw e;
			} finally {
				// The test connection is closed on both the success and the failure path and is
				// not kept for later calls.
				if(con != null) {
					con.close();
				}
			}
		}
	}
}
