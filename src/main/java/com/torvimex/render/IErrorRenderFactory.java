/*
 * Contract for building a Render from an error code and a view name.
 */
package com.torvimex.render;

public interface IErrorRenderFactory {

	Render getRender(int errorCode, String view);
}
