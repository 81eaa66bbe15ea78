/*
 * Test application shared by the test classes: start runs SeasonRunner once per JVM, and later
 * calls do nothing. The config methods register the plugins, the global action and service
 * interceptors, a header-setting handler and the slave data source. The controllers, services and
 * interceptors below are what the tests call over HTTP or RabbitMQ, and they report what ran
 * through the static trace list and received map.
 */
package com.torvimex.test;

import com.torvimex.aop.Around;
import com.torvimex.aop.Interceptor;
import com.torvimex.aop.Invocation;
import com.torvimex.aop.PrototypeInterceptor;
import com.torvimex.config.Handlers;
import com.torvimex.config.Interceptors;
import com.torvimex.config.Plugins;
import com.torvimex.core.ActionKey;
import com.torvimex.core.Controller;
import com.torvimex.core.ControllerKey;
import com.torvimex.core.db.Dao;
import com.torvimex.core.db.SlaverDao;
import com.torvimex.core.db.tx.Tx;
import com.torvimex.core.db.tx.TxByActionKeys;
import com.torvimex.core.db.tx.TxByMethods;
import com.torvimex.core.spring.SeasonApplication;
import com.torvimex.core.spring.SeasonRunner;
import com.torvimex.handler.Handler;
import com.torvimex.plugin.rabbitmq.RRequest;
import com.torvimex.plugin.rabbitmq.RResponse;
import com.torvimex.plugin.rabbitmq.RabbitMQPlugin;
import com.torvimex.plugin.redis.RedisPlugin;
import com.torvimex.plugin.trsserver.TRSServerPlugin;
import com.torvimex.upload.UploadFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;

/**
 * The application of the tests, started once through SeasonRunner.run.
 */
public class TestApp extends SeasonApplication {

	/**
	 * Synchronized and concurrent containers, because interceptors, services and message handlers
	 * may write from request or consumer threads while tests read.
	 */
	public static final List<String> trace = Collections.synchronizedList(new ArrayList<String>());
	public static final Map<String, Object> received = new ConcurrentHashMap<String, Object>();
	private static boolean started;

	/**
	 * The lock makes concurrent first calls run the application only once. started is set only
	 * after run returns, so a run that throws is tried again on the next call.
	 */
	public static synchronized void start() {
		if (!started) {
			SeasonRunner.run(TestApp.class);
			started = true;
		}
	}

	@Override
	public void configPlugin(Plugins me) {
		me.add(new RedisPlugin()).add(new RabbitMQPlugin()).add(new TRSServerPlugin());
	}

	@Override
	public void configInterceptor(Interceptors me) {
		// TxByActionKeys and TxByMethods give TxController's keyed and byMethod actions
		// transactions without @Tx.
		me.addGlobalActionInterceptor(new Trace("global"));
		me.addGlobalActionInterceptor(new TxByActionKeys("/tx/keyed"));
		me.addGlobalActionInterceptor(new TxByMethods("byMethod"));
		me.addGlobalServiceInterceptor(new Trace("service"));
	}

	@Override
	public void configHandler(Handlers me) {
		me.add(new Handler() {
			public void handle(String target, HttpServletRequest request, HttpServletResponse response, boolean[] isHandled) {
				// Each request gets an X-Handler header with its target before the chain
				// continues.
				response.setHeader("X-Handler", target);
				nextHandler.handle(target, request, response, isHandled);
			}
		});
	}

	@Override
	protected void setSlaverDao(SlaverDao slaverDao) {
		// Points SlaverDao at "second"; DaoTest's data source test relies on this.
		slaverDao.setDsName("second");
	}

	/**
	 * Adds "name>" to trace before the call and "<name" after it, so nested interceptors leave a
	 * bracketed order.
	 */
	public static class Trace implements Interceptor {
		private final String name;

		public Trace(String name) {
			this.name = name;
		}

		/**
		 * A null name makes the entries use the runtime class, so ClassInter and MethodInter
		 * appear under their own names.
		 */
		public Trace() {
			this(null);
		}

		public void intercept(Invocation inv) {
			trace.add((name != null ? name : getClass().getSimpleName()) + ">");
			inv.invoke();
			trace.add("<" + (name != null ? name : getClass().getSimpleName()));
		}
	}

	public static class ClassInter extends Trace {
	}

	public static class MethodInter extends Trace {
	}

	/**
	 * Never calls inv.invoke(), so the action it wraps does not run and "stopped action" stays out
	 * of trace.
	 */
	public static class Stop implements Interceptor {
		public void intercept(Invocation inv) {
			inv.getTarget();
		}
	}

	/**
	 * Counts calls per instance: trace shows "fresh1" on every request if each call gets a new
	 * instance, and a rising number if one is reused.
	 */
	public static class Fresh extends PrototypeInterceptor {
		private int calls;

		public void doIntercept(Invocation inv) {
			trace.add("fresh" + (++calls));
			inv.invoke();
		}
	}

	@Service
	public static class UserService {
		public String hello(String name) {
			trace.add("hello " + name);
			return "hello " + name;
		}

		@Tx
		public void insertThenFail(String name) {
			Dao.execute("INSERT INTO tx_test (name) VALUES (?)", name);
			throw new RuntimeException("fail");
		}
	}

	/**
	 * The target of the RabbitMQ calls, by class name and by bean name.
	 */
	@Service("echoBean")
	public static class Echo {
		/**
		 * Stores the value under the method name, "echo", and replies with "echo " plus the value.
		 */
		public RResponse echo(RRequest request) {
			received.put(request.getMethodName(), request.getParams().get("value"));
			RResponse response = RResponse.success();
			response.setData("echo " + request.getParams().get("value"));
			return response;
		}

		public RResponse record(RRequest request) {
			received.put(String.valueOf(request.getParams().get("key")), request.getParams().get("value"));
			return RResponse.success();
		}

		/**
		 * Returns a String rather than an RResponse, so calling it gives the wrong-return-type
		 * failure.
		 */
		public String notResponse(RRequest request) {
			return "text";
		}
	}

	/**
	 * Not a bean: the RabbitMQ calls that name it create it.
	 */
	public static class NotBean {
		public RResponse echo(RRequest request) {
			RResponse response = RResponse.success();
			response.setData("plain");
			return response;
		}
	}

	/**
	 * Actions live under "/user", and ClassInter wraps every one of them.
	 */
	@ControllerKey("/user")
	@Around(ClassInter.class)
	public static class UserController extends Controller {
		@Resource
		private UserService userService;

		public void index() {
			setAttr("msg", "index");
			render("show.html");
		}

		public void list() {
			setAttr("msg", "list " + getPara("name"));
			render("show.html");
		}

		public void view() {
			setAttr("msg", getPara(0) + "," + getPara(1));
			render("show.html");
		}

		/**
		 * Reached at "/custom/key" instead of the default action path.
		 */
		@ActionKey("/custom/key")
		public void custom() {
			setAttr("msg", "custom");
			render("show.html");
		}

		/**
		 * Renders nothing explicitly, so the framework's default view applies.
		 */
		public void noview() {
			setAttr("msg", "default view");
		}

		public void bad() {
			render("bad.html");
		}

		/**
		 * Writes the body directly; renderNull then keeps any view from being written as well.
		 */
		public void raw() throws Exception {
			getResponse().getWriter().write("raw");
			renderNull();
		}

		/**
		 * The status comes from the first path parameter; a non-numeric value throws
		 * NumberFormatException.
		 */
		public void error() {
			renderError(Integer.parseInt(getPara(0)));
		}

		public void boom() {
			throw new IllegalStateException("boom");
		}

		@Around(MethodInter.class)
		public void order() {
			trace.add("action");
			setAttr("msg", userService.hello("order"));
			render("show.html");
		}

		@Around(Stop.class)
		public void stopped() {
			trace.add("stopped action");
			render("show.html");
		}

		@Around(Fresh.class)
		public void fresh() {
			render("show.html");
		}

		public void upload() {
			UploadFile file = getFile("file");
			setAttr("msg", getPara("title") + "," + file.getOriginalFileName() + "," + file.getContentType() + ","
					+ file.getExtName() + "," + file.getFile().getAbsolutePath());
			render("show.html");
		}

		/**
		 * Goes through FileRender, so an unknown name gives 404.
		 */
		public void download() {
			renderFile(getPara("name"));
		}

		public void httl() {
			setAttr("msg", "page");
			render("show.httl");
		}
	}

	@ControllerKey
	public static class PageController extends Controller {
		public void index() {
			setAttr("msg", "page");
			render("/WEB-INF/user/show.html");
		}
	}

	/**
	 * viewPath "/other" changes where this controller's relative view names are looked up.
	 */
	@ControllerKey(value = "/moved", viewPath = "/other")
	public static class MovedController extends Controller {
		public void index() {
			setAttr("msg", "moved");
			render("show.html");
		}
	}

	@ControllerKey("/tx")
	public static class TxController extends Controller {
		@Resource
		private UserService userService;

		/**
		 * Inserts a row named by the first path parameter and then throws. Every action below
		 * except service calls it, so only the action's transaction setup decides whether the row
		 * stays.
		 */
		private void insertThenFail() {
			Dao.execute("INSERT INTO tx_test (name) VALUES (?)", getPara(0));
			throw new RuntimeException("fail");
		}

		@Tx
		public void annotated() {
			insertThenFail();
		}

		public void keyed() {
			insertThenFail();
		}

		public void byMethod() {
			insertThenFail();
		}

		public void plain() {
			insertThenFail();
		}

		/**
		 * The transaction here belongs to the service method, not to the action.
		 */
		public void service() {
			userService.insertThenFail(getPara(0));
		}
	}
}
