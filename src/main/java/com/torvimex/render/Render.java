/*
 * Base of every view render: subclasses implement render and read the view name plus the request
 * and response that setContext stores. setContext returns the same object, so a caller can chain
 * straight into render, as FileRender does with the error render.
 */
package com.torvimex.render;

import com.torvimex.core.Season;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Render, the view of an action
 */
public abstract class Render {
	
	protected String view;
	protected transient HttpServletRequest request;
	protected transient HttpServletResponse response;
	
	public final Render setContext(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
		return this;
	}
	
	public String getView() {
		return view;
	}
	
	public void setView(String view) {
		this.view = view;
	}
	
	/**
	 * The configured encoding.
	 */
	public static String getEncoding() {
		// Read from Season's constants on each call rather than cached.
		return Season.me().getConstants().getEncoding();
	}
	
	public abstract void render();
}
