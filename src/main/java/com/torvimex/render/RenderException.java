/*
 * Unchecked wrapper that carries the cause of a failed render, such as an IOException from
 * FileRender.
 */
package com.torvimex.render;

public class RenderException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	public RenderException(Throwable cause) {
		super(cause);
	}
}
