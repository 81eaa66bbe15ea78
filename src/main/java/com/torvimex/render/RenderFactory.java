/*
 * Single shared factory for renders. init picks the main template engine from the configured view
 * type, and the get methods then build view, error, file and empty renders on demand. init must
 * run before getRender, because the main factory stays null until then.
 */
package com.torvimex.render;

import com.torvimex.config.Constants;
import com.torvimex.core.Season;
import com.torvimex.render.beetl.BeetlRender;
import com.torvimex.render.beetl.BeetlRenderFactory;
import com.torvimex.render.httl.HttlRender;
import com.torvimex.render.httl.HttlRenderFactory;

import javax.servlet.ServletContext;

/**
 * Makes the renders of the framework: the main render factory follows the view type.
 */
public class RenderFactory {
	
	private static final RenderFactory me = new RenderFactory();
	private IMainRenderFactory mainRenderFactory;
	private IErrorRenderFactory errorRenderFactory = new ErrorRenderFactory();
	
	public static RenderFactory me() {
		return me;
	}
	
	public void init(ServletContext servletContext) throws Exception {
		// Only ViewType.HTTL selects the HTTL engine; any other value, including null, falls
		// through to Beetl.
		if (Season.me().getConstants().getViewType() == ViewType.HTTL) {
			HttlRender.init(servletContext);
			mainRenderFactory = new HttlRenderFactory();
		}
		else {
			BeetlRender.init();
			mainRenderFactory = new BeetlRenderFactory();
		}
	}
	
	public IMainRenderFactory getMainRenderFactory() {
		return mainRenderFactory;
	}
	
	public Render getRender(String view) {
		return mainRenderFactory.getRender(view);
	}
	
	public Render getErrorRender(int errorCode) {
		Constants constants = Season.me().getConstants();
		String view = null;
		// Any code other than 401, 403, 404 and 500, or one whose view is not configured, leaves
		// view null, and the error render factory then gets a null view.
		switch (errorCode) {
			case 401: view = constants.getError401View(); break;
			case 403: view = constants.getError403View(); break;
			case 404: view = constants.getError404View(); break;
			case 500: view = constants.getError500View(); break;
		}
		// Base path and view are joined as they are, with no separator added: base "/WEB-INF/" and
		// view "404.html" give "/WEB-INF/404.html".
		return errorRenderFactory.getRender(errorCode, view == null ? null : constants.getBaseViewPath() + view);
	}
	
	public Render getFileRender(String fileName) {
		return new FileRender(fileName);
	}
	
	public Render getNullRender() {
		return new NullRender();
	}
}
