/*
 * Creates a new HttlRender for each view; each call looks up the view extension from HTTL's
 * WebEngine using the application's servlet context.
 */
package com.torvimex.render.httl;

import com.torvimex.core.Season;
import com.torvimex.render.IMainRenderFactory;
import com.torvimex.render.Render;

import httl.web.WebEngine;

public class HttlRenderFactory implements IMainRenderFactory{
	
	public HttlRenderFactory() {
		
	}
	
	public Render getRender(String view) {
		return new HttlRender(view);
	}

	@Override
	public String getViewExtension() {
		return WebEngine.getTemplateSuffix(Season.me().getServletContext());
	}
}
