package com.torvimex.render;

/**
 * The default error render factory.
 */
public class ErrorRenderFactory implements IErrorRenderFactory {
	
	public Render getRender(int errorCode, String view) {
		// A new render per call, since each carries its own error code and view.
		return new ErrorRender(errorCode, view);
	}
}
