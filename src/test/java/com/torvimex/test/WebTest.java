/*
 * Exercises the web framework end to end by sending HTTP requests through the Http helper and
 * checking status codes, bodies, headers and captured console output. Routing, request handlers,
 * interceptor order, view engines, error pages, uploads and downloads each get their own test.
 * Some tests change the shared settings held by Season's Constants or the render factory, and
 * restore them in a finally block so later tests still see the defaults. TestApp.trace is a shared
 * list that actions and interceptors append to, so it is cleared before each request whose trace
 * is checked.
 */
package com.torvimex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvimex.config.Constants;
import com.torvimex.core.Season;
import com.torvimex.render.RenderFactory;
import com.torvimex.render.ViewType;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.test.OutputCapture;

public class WebTest {

	/**
	 * Captures what is written to standard output during each test, which lets the first test find
	 * the logged "Action:" line for the routed controller method.
	 */
	@Rule
	public OutputCapture output = new OutputCapture();

	/**
	 * Trims the body so that expected template output need not match trailing newlines.
	 */
	private static String body(String path) throws Exception {
		return Http.get(path).body.trim();
	}

	/**
	 * Encodes characters such as <, > and quotes so they reach the server intact inside a query
	 * string.
	 */
	private static String param(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	@Test
	public void actionRendersBeetlViewThroughSeasonFilter() throws Exception {
		Http http = Http.get("/user/list?name=ann");
		assertEquals(200, http.status);
		assertEquals("<p>list ann</p>", http.body.trim());
		assertEquals("text/html;charset=UTF-8", http.conn.getContentType().replace(" ", ""));
		assertTrue(output.toString().contains("Action: /user/list -> " + TestApp.UserController.class.getName() + ".list"));
	}

	@Test
	public void routes() throws Exception {
		assertEquals("<p>index</p>", body("/user"));
		assertEquals("<p>page</p>", body("/pagecontroller"));
		assertEquals("<p>other moved</p>", body("/moved"));
		assertEquals("<p>custom</p>", body("/custom/key"));
		assertEquals("<p>3,abc</p>", body("/user/view-3-abc"));
		// With the second path segment absent, the action still runs and receives null for it, as
		// "7,null" shows.
		assertEquals("<p>7,null</p>", body("/user/view-7"));
		assertEquals(404, Http.get("/user/custom/x").status);
		assertEquals(404, Http.get("/nothing/here").status);
	}

	@Test
	public void handlers() throws Exception {
		assertEquals("<p>list ann</p>", body("/user/list.html?name=ann"));
		assertEquals("/user/list", Http.get("/user/list.html").conn.getHeaderField("X-Handler"));
		// By default the name parameter is HTML-escaped before rendering.
		assertEquals("<p>list &lt;script&gt;x()&lt;/script&gt;</p>", body("/user/list?name=" + param("<script>x()</script>")));
		String html = "<b onclick=\"steal()\">b</b><script>steal()</script><a href=\"javascript:steal()\">a</a>";
		// With noFilter_=true the markup is kept, but the expected output shows the onclick
		// attribute, the script element and the "javascript:" prefix removed.
		assertEquals("<p>list <b>b</b><a href=\"steal()\">a</a></p>", body("/user/list?noFilter_=true&name=" + param(html)));
	}

	@Test
	public void interceptors() throws Exception {
		TestApp.trace.clear();
		assertEquals("<p>hello order</p>", body("/user/order"));
		// The expected order shows the chain nesting: global, class, method and service parts each
		// log on the way in and again, in reverse order, on the way out.
		assertEquals(Arrays.asList("global>", "ClassInter>", "MethodInter>", "action", "service>", "hello order", "<service",
				"<MethodInter", "<ClassInter", "<global"), TestApp.trace);

		TestApp.trace.clear();
		Http.get("/user/stopped");
		assertFalse(TestApp.trace.contains("stopped action"));

		TestApp.trace.clear();
		Http.get("/user/fresh");
		Http.get("/user/fresh");
		// Entries 0 to 4 come from the first request, which has no method interceptor; entries 5
		// and 6 are the second request's "global>" and "ClassInter>".
		assertEquals(Arrays.asList("global>", "ClassInter>", "fresh1", "<ClassInter", "<global"), TestApp.trace.subList(0, 5));
		// The second request logs "fresh1" again, so whatever produces that number is not carried
		// over from the first request.
		assertEquals("fresh1", TestApp.trace.get(7));
	}

	@Test
	public void views() throws Exception {
		assertEquals("<p>default view</p>", body("/user/noview"));
		assertEquals("raw", body("/user/raw"));
		Http bad = Http.get("/user/bad");
		assertEquals(500, bad.status);
		assertFalse(bad.body.contains("<p>"));

		Constants constants = Season.me().getConstants();
		constants.setViewType(ViewType.HTTL);
		// The render factory is re-initialised after the view type changes, and again in the
		// finally block so that the other tests keep rendering with Beetl.
		RenderFactory.me().init(Season.me().getServletContext());
		try {
			assertEquals("<p>httl page</p>", body("/user/httl"));
		} finally {
			constants.setViewType(ViewType.BEETL);
			RenderFactory.me().init(Season.me().getServletContext());
		}
	}

	@Test
	public void errors() throws Exception {
		for (int code : new int[] {401, 403}) {
			Http http = Http.get("/user/error-" + code);
			assertEquals(code, http.status);
			assertTrue(http.body.contains(code + " Error"));
		}
		assertTrue(Http.get("/nothing/here").body.contains("404 Error"));
		Http boom = Http.get("/user/boom");
		assertEquals(500, boom.status);
		assertTrue(boom.body.contains("500 Error"));

		Season.me().getConstants().setError404View("/404.html");
		try {
			Http http = Http.get("/nothing/here");
			assertEquals(404, http.status);
			assertEquals("<p>custom 404</p>", http.body.trim());
		} finally {
			// Resetting to null brings back the built-in "404 Error" page that the first half of
			// this test expects.
			Season.me().getConstants().setError404View(null);
		}
	}

	private static Http upload(String content) throws Exception {
		// Builds a multipart body by hand with boundary XyZ: a "title" form field followed by a
		// text file part named notes.txt.
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nreport\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"notes.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ content + "\r\n--XyZ--\r\n";
		return Http.send("/user/upload", "multipart/form-data; boundary=XyZ", body.getBytes("UTF-8"));
	}

	@Test
	public void uploadsAndDownloads() throws Exception {
		Constants constants = Season.me().getConstants();
		File saved = new File(constants.getUploadedFileSaveDirectory(), "notes.txt");
		// The expected body lists the title, the original file name, its content type, its
		// extension and the absolute path where the file was saved.
		assertEquals("<p>report,notes.txt,text/plain,txt," + saved.getAbsolutePath() + "</p>", upload("uploaded text").body.trim());
		assertEquals("uploaded text", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

		int maxPostSize = constants.getMaxPostSize();
		constants.setMaxPostSize(100);
		try {
			// new char[200] is 200 NUL characters, which become 200 'x's, so the request is well
			// over the 100-byte limit and fails with 500.
			assertEquals(500, upload(new String(new char[200]).replace('\0', 'x')).status);
		} finally {
			constants.setMaxPostSize(maxPostSize);
		}

		File download = new File(constants.getFileRenderPath(), "a.txt");
		// Creates the render directory first, because Files.write fails when the parent directory
		// is missing.
		download.getParentFile().mkdirs();
		Files.write(download.toPath(), "download me".getBytes("UTF-8"));
		Http http = Http.get("/user/download?name=a.txt");
		assertEquals("download me", http.body);
		assertEquals("attachment; filename=\"a.txt\"", http.conn.getHeaderField("Content-Disposition"));
		assertEquals(404, Http.get("/user/download?name=missing.txt").status);
	}
}
