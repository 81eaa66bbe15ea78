/*
 * Contract for building a Render per view and reporting the view-file extension.
 */
package com.torvimex.render;

public interface IMainRenderFactory {
	
	Render getRender(String view);

	public String getViewExtension();
}
