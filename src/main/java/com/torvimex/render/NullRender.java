/*
 * A Render that writes nothing; render() is final, so subclasses cannot change that.
 */
package com.torvimex.render;

public class NullRender extends Render {
	
	public final void render() {}
}
