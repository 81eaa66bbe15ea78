package com.torvimex.render.httl;

import com.torvimex.render.Render;
import com.torvimex.render.RenderException;

import httl.web.WebEngine;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class HttlRender extends Render {
	
	public HttlRender(String view) {
		this.view = view;
	}
	
	/**
	 * Makes the HTTL engine load templates through ServletLoader.
	 */
	public static void init(ServletContext servletContext) {
		// Called from RenderFactory.init when the view type is HTTL, before any HttlRender
		// renders.
		WebEngine.setProperty("loaders", ServletLoader.class.getName());
		// templates are compiled on first use, not listed and compiled at start
		WebEngine.setProperty("precompiled", "false");
		// Templates are read and output is written in the configured encoding, which matches the
		// charset that render() puts in the Content-Type.
		WebEngine.setProperty("input.encoding", getEncoding());
		WebEngine.setProperty("output.encoding", getEncoding());
		WebEngine.setServletContext(servletContext);
	}
	
	/**
	 * Renders the view with the request attributes as variables.
	 */
	@Override
	public void render() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		// Every request attribute becomes a template variable under its own name.
		for (Enumeration<String> names = request.getAttributeNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			parameters.put(name, request.getAttribute(name));
		}
		try {
			// Set before the template writes; once output commits the response, headers no longer
			// change.
			response.setContentType("text/html; charset=" + getEncoding());
			WebEngine.setRequestAndResponse(request, response);
			WebEngine.getEngine().getTemplate(view).render(parameters, response.getOutputStream());
		} catch (Exception e) {
			throw new RenderException(e);
		}
	}
}
