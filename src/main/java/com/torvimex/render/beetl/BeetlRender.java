/*
 * Renders a Beetl template into the servlet response. init() must run before any render(): it
 * builds the shared static GroupTemplate, which loads templates through ClasspathResourceLoader
 * and passes errors to ReThrowConsoleErrorHandler. render() sets the content type, renders the
 * view into a buffer and copies that to the real writer, wrapping IO and Beetl failures in
 * RenderException.
 */
package com.torvimex.render.beetl;

import com.torvimex.render.Render;
import com.torvimex.render.RenderException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletResponseWrapper;

import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.exception.BeetlException;
import org.beetl.ext.web.WebRender;

public class BeetlRender extends Render {
	
	private static final transient String encoding = getEncoding();
	/**
	 * Built from encoding, so encoding must stay declared above this field for static
	 * initialization to see its value.
	 */
	private static final transient String contentType = "text/html; charset=" + encoding;
	public static GroupTemplate gt = null;
	
	
	public BeetlRender(String view) {
		this.view = view;
	}
	
	public static void init() throws IOException{
		Configuration cfg = Configuration.defaultConfiguration();
		ClasspathResourceLoader resourceLoader = new ClasspathResourceLoader();
		gt = new GroupTemplate(resourceLoader, cfg); 
		gt.setErrorHandler(new ReThrowConsoleErrorHandler());
	}
	
	@Override
	public void render() {
		try {
			response.setContentType(contentType);
			WebRender webRender = new WebRender(gt);
			// WebRender flushes its writer even on failure: render into a buffer, so that an error
			// leaves the response uncommitted
			final StringWriter buffer = new StringWriter();
			webRender.render(view, request, new HttpServletResponseWrapper(response) {
				public PrintWriter getWriter() {
					return new PrintWriter(buffer);
				}
			});
			response.getWriter().write(buffer.toString());
		}catch (IOException e) {
			throw new RenderException(e);
		}catch (BeetlException e) {
			throw new RenderException(e);
		}
	}
}
