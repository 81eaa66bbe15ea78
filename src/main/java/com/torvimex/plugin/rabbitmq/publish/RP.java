/*
 * Static shortcuts that build an RPWrapper and pass a request to it; the forms without an app name
 * use the first configured publisher entry.
 */
package com.torvimex.plugin.rabbitmq.publish;

import com.torvimex.plugin.rabbitmq.RRequest;
import com.torvimex.plugin.rabbitmq.RResponse;

public class RP {
	public static RPWrapper use() {
		return RPWrapper.use();
	}

	public static RPWrapper use(String appName) {
		return RPWrapper.use(appName);
	}

	public static RResponse rpc(RRequest rRequest) {
		return use().rpc(rRequest);
	}

	public static void send(RRequest rRequest) {
		use().send(rRequest);
	}

	public static void pub(RRequest rRequest) {
		use().pub(rRequest);
	}
}
