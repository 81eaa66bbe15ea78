/*
 * Creates a new BeetlRender for each view; the view extension is read once from the Season
 * constants when the class loads.
 */
package com.torvimex.render.beetl;

import com.torvimex.core.Season;
import com.torvimex.render.IMainRenderFactory;
import com.torvimex.render.Render;

public class BeetlRenderFactory implements IMainRenderFactory{
	
	public static String viewExtension = Season.me().getConstants().getBeetlViewExtension();
	
	public BeetlRenderFactory() {
		
	}
	
	public Render getRender(String view) {
		return new BeetlRender(view);
	}

	public String getViewExtension() {
		return viewExtension;
	}
}
