package com.torvimex.render;

import java.io.IOException;

/**
 * Sets the status of the error, then renders the configured error view, or a plain page when none
 * is set.
 */
public class ErrorRender extends Render {
	
	private final int errorCode;
	
	public ErrorRender(int errorCode, String view) {
		this.errorCode = errorCode;
		this.view = view;
	}
	
	public void render() {
		// The status is set first, so it applies whether a view or the plain page is rendered.
		response.setStatus(errorCode);
		if (view != null) {
			// The looked-up render is given this request and response before it renders.
			RenderFactory.me().getRender(view).setContext(request, response).render();
			return;
		}
		try {
			// The plain page uses this render's encoding.
			response.setContentType("text/html; charset=" + getEncoding());
			response.getWriter().write("<html><head><title>" + errorCode + " Error</title></head><body><h1>" + errorCode + " Error</h1></body></html>");
		} catch (IOException e) {
			// Wraps the IOException so render() can stay unchecked.
			throw new RenderException(e);
		}
	}
}
