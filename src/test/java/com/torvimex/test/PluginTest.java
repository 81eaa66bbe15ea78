/*
 * Integration tests of the Redis, RabbitMQ and TSKit server plugins and of the secret key utility,
 * all run against the shared test application that start launches once. The RabbitMQ test calls
 * TestApp's Echo and NotBean targets and reads their side effects from TestApp.received. Tests
 * that change shared configuration objects put them back in finally blocks, so later tests see the
 * original setup.
 */
package com.torvimex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvimex.common.BeanKit;
import com.torvimex.common.HereSDKUtil;
import com.torvimex.core.db.DbException;
import com.torvimex.core.db.Page;
import com.torvimex.plugin.rabbitmq.RRequest;
import com.torvimex.plugin.rabbitmq.RResponse;
import com.torvimex.plugin.rabbitmq.RabbitMQException;
import com.torvimex.plugin.rabbitmq.RabbitMQPlugin;
import com.torvimex.plugin.rabbitmq.RabbitMQProperties;
import com.torvimex.plugin.rabbitmq.publish.RP;
import com.torvimex.plugin.redis.RedisKit;
import com.torvimex.plugin.redis.RedisPlugin;
import com.torvimex.plugin.trsserver.TRSParam;
import com.torvimex.plugin.trsserver.TRSServerPlugin;
import com.torvimex.plugin.trsserver.TRSServerProperties;
import com.torvimex.plugin.trsserver.TSKit;
import com.torvimex.plugin.trsserver.TSPro;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.boot.test.OutputCapture;

public class PluginTest {

	@Rule
	public OutputCapture output = new OutputCapture();

	@BeforeClass
	public static void start() {
		TestApp.start();
	}

	@Test
	public void redis() {
		// set answers "OK", and del returns the number of keys removed, 1 here.
		assertEquals("OK", RedisKit.set("season:key", "value"));
		assertEquals("value", RedisKit.get("season:key"));
		assertEquals(Long.valueOf(1), RedisKit.del("season:key"));
		assertNull(RedisKit.get("season:key"));

		// Stopping through a new plugin instance makes RedisKit calls fail until start runs again.
		RedisPlugin plugin = new RedisPlugin();
		assertTrue(plugin.stop());
		try {
			RedisKit.get("season:key");
			fail();
		} catch (RuntimeException expected) {
		}
		plugin.start();
		assertNull(RedisKit.get("season:key"));

		// The RedisProperties bean is shared with the running application, so its host is restored
		// in finally even if an assert fails.
		RedisProperties redisProperties = BeanKit.getBean(RedisProperties.class);
		String host = redisProperties.getHost();
		redisProperties.setHost("");
		try {
			new RedisPlugin().start();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("redis ip不能为空"));
		} finally {
			redisProperties.setHost(host);
		}
	}

	/**
	 * The key parameter is methodName plus value, so "record" and "sent" give "recordsent", which
	 * Echo.record stores under.
	 */
	private static RRequest request(String target, String methodName, Object value) {
		RRequest request = new RRequest();
		request.setToAppName("season");
		request.setTaget(target);
		request.setMethodName(methodName);
		request.getParams().put("key", methodName + value);
		request.getParams().put("value", value);
		return request;
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 seconds), and returns null if the key never
	 * arrives.
	 */
	private static Object awaitReceived(String key) throws InterruptedException {
		for (int i = 0; i < 100 && !TestApp.received.containsKey(key); i++) {
			Thread.sleep(100);
		}
		return TestApp.received.get(key);
	}

	/**
	 * The timeout bounds the whole test, including the rpc to an absent application that ends in a
	 * TimeoutException.
	 */
	@Test(timeout = 90000)
	public void rabbitMQ() throws Exception {
		String echo = TestApp.Echo.class.getName();
		// rpc waits for the reply; the target can be a class name, or a bean name as in the next
		// call.
		RResponse response = RP.rpc(request(echo, "echo", "one"));
		assertTrue(response.getIsSuccess());
		assertEquals("success", response.getResultMsg());
		assertEquals("echo one", response.getData());
		assertEquals("echo two", RP.rpc(request("echoBean", "echo", "two")).getData());

		// send and pub return without a reply, so their effect is read back from the received map.
		RP.send(request(echo, "record", "sent"));
		assertEquals("sent", awaitReceived("recordsent"));
		RP.pub(request("echoBean", "record", "published"));
		assertEquals("published", awaitReceived("recordpublished"));

		// Target and method errors come back as failed responses with a message, not as
		// exceptions.
		RResponse wrongTarget = RP.rpc(request("no.such.Target", "echo", 1));
		assertFalse(wrongTarget.getIsSuccess());
		assertEquals("target参数有误，target：no.such.Target", wrongTarget.getResultMsg());
		String notBean = TestApp.NotBean.class.getName();
		// A class that is not a bean can still be called.
		assertEquals("plain", RP.rpc(request(notBean, "echo", 1)).getData());
		assertEquals("target参数有误，target：java.util.ArrayList", RP.rpc(request("java.util.ArrayList", "size", 1)).getResultMsg());
		assertEquals("methodName参数有误，没有找到missing方法", RP.rpc(request(echo, "missing", 1)).getResultMsg());
		assertEquals("方法的返回结果必须为RResponse对象", RP.rpc(request(echo, "notResponse", 1)).getResultMsg());

		// A null or empty toAppName, taget or methodName makes rpc throw RabbitMQException instead
		// of returning a failed response.
		for (String field : new String[] {"toAppName", "taget", "methodName"}) {
			RRequest request = request(echo, "echo", 1);
			if (field.equals("toAppName")) request.setToAppName(null);
			if (field.equals("taget")) request.setTaget("");
			if (field.equals("methodName")) request.setMethodName(null);
			try {
				RP.rpc(request);
				fail(field);
			} catch (RabbitMQException e) {
				assertEquals("RRequest 参数有误", e.getMessage());
			}
		}
		// Nothing answers under "absent", so rpc fails with a TimeoutException as the cause.
		RRequest toAbsent = request(echo, "echo", 1);
		toAbsent.setToAppName("absent");
		try {
			RP.rpc(toAbsent);
			fail();
		} catch (RabbitMQException e) {
			assertTrue(e.getCause() instanceof TimeoutException);
		}

		// Two app names with one host cannot be paired, so start fails.
		RabbitMQProperties unequal = new RabbitMQProperties();
		unequal.setAppName("a,b");
		unequal.setHost("localhost");
		assertStartFails(unequal, "name和host的配置个数不相等。");
		RabbitMQProperties noPassword = new RabbitMQProperties();
		noPassword.setAppName("a");
		noPassword.setHost("localhost");
		noPassword.setUserName("guest");
		assertStartFails(noPassword, "password不能为空，请在配置文件中配置season.rabbitmq.password");
	}

	/**
	 * Expects start to throw a RuntimeException with exactly this message.
	 */
	private static void assertStartFails(RabbitMQProperties properties, String message) {
		try {
			new RabbitMQPlugin(properties).start();
			fail();
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void trsServer() {
		String table = "news";
		// Odd stories get topic city (1, 3, 5) and even ones sport (2, 4), so three match
		// "topic=city" and two match "topic=sport".
		for (int i = 1; i <= 5; i++) {
			assertEquals(1, TSKit.save(table, "admin", "title=story " + i + "\ntopic=" + (i % 2 == 0 ? "sport" : "city") + "\nbody=the city story " + i));
		}
		assertEquals(2, TSKit.update(table, "admin", "status=read", "topic=sport"));
		TRSParam param = new TRSParam(table, "topic=city", "-title", "body", new String[] {"title", "status"});
		assertEquals(Integer.valueOf(3), TSKit.getCount(param));
		Map<String, Object> all = TSKit.queryAll(param);
		assertEquals(3, all.get("totalCount"));
		assertEquals(3, ((List<?>) all.get("resultList")).size());

		// With "-title" the results come in descending title order (story 5, 3, 1), so page 2 of
		// size 2 holds only story 1.
		Page<Map<String, Object>> page = TSKit.pageQuery(param, 2, 2);
		assertEquals(3, page.getEntityCount());
		assertEquals(2, page.getPageCount());
		assertEquals(1, page.getEntities().size());
		assertEquals("story 1", page.getEntities().get(0).get("title"));
		// A null page number and a size of -1 fall back to page 1 and size 10.
		Page<Map<String, Object>> defaults = TSKit.pageQuery(param, null, -1);
		assertEquals(1, defaults.getPageNo());
		assertEquals(10, defaults.getPageSize());
		assertEquals("story 5", defaults.getEntities().get(0).get("title"));

		// cutSize 14 trims the body to "the city story", and each search term is wrapped in a font
		// tag of the given color.
		TRSParam search = new TRSParam(table, "city and story", "title", "body", new String[] {"body"});
		search.setColor("red");
		search.setCutSize(14);
		assertEquals("the <font color=\"red\">city</font> <font color=\"red\">story</font>",
				((Map<String, Object>) TSKit.pageQuery(search, 1, 10).getEntities().get(0)).get("body"));
		// "second" is another server with its own data, so it counts 0 for news until it gets a
		// row.
		assertEquals(Integer.valueOf(0), TSKit.use("second").getCount(param));
		assertEquals(1, TSKit.use("second").save(table, "admin", "title=other"));
		assertEquals(Integer.valueOf(1), TSKit.use("second").getCount(new TRSParam(table, null, null, null, null)));
		// delete removes the two sport rows; an empty query then counts the three that are left.
		assertEquals(2, TSKit.delete(table, "admin", "topic=sport", false));
		assertEquals(Integer.valueOf(3), TSKit.getCount(new TRSParam(table, "", null, null, null)));

		// Starting another plugin may change TSPro.defaultTrsServerProperties, so the saved value
		// is put back in finally.
		TRSServerProperties defaultServer = TSPro.defaultTrsServerProperties;
		try {
			// This server is registered as "readonly", and a save through it throws DbException.
			assertTrue(new TRSServerPlugin(new TRSServerProperties("localhost", "8803", "admin", "trsadmin", "readonly", "true")).start());
			TSKit.use("readonly").save(table, "admin", "title=refused");
			fail();
		} catch (DbException e) {
			assertEquals("该TRSSever库只读", e.getMessage());
		} finally {
			TSPro.defaultTrsServerProperties = defaultServer;
		}
		// A non-numeric port makes start return false instead of throwing.
		assertFalse(new TRSServerPlugin(new TRSServerProperties("localhost", "88x", "admin", "trsadmin", "bad", "false")).start());
	}

	@Test
	public void secretKeys() throws Exception {
		String key = HereSDKUtil.createSecretKey();
		assertTrue(HereSDKUtil.isCorrectSecretKey(key));
		// Changes only the last character, to "2" if it was "1" and to "1" otherwise, so the
		// result always differs from the key.
		String altered = key.substring(0, key.length() - 1) + (key.endsWith("1") ? "2" : "1");
		for (String bad : new String[] {altered, "", null, "12345_", "abc_def", key + "_1", "123_4"}) {
			assertFalse(bad, HereSDKUtil.isCorrectSecretKey(bad));
		}
		// main prints keys to standard output. Each line of 17 digits, an underscore and more
		// digits counts as a key; exactly 100 must appear, and each must be valid.
		HereSDKUtil.main(new String[0]);
		int keys = 0;
		for (String line : output.toString().split("\\R")) {
			if (line.matches("\\d{17}_\\d+")) {
				assertTrue(HereSDKUtil.isCorrectSecretKey(line));
				keys++;
			}
		}
		assertEquals(100, keys);
	}
}
