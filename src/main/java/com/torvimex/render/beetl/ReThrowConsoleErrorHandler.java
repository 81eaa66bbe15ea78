/*
 * Logs a Beetl error through the console handler, then rethrows it so the rendering caller
 * receives the failure.
 */
package com.torvimex.render.beetl;

import java.io.Writer;

import org.beetl.core.ConsoleErrorHandler;
import org.beetl.core.exception.BeetlException;

/**
 * 异常抛出方式
 */
public class ReThrowConsoleErrorHandler extends ConsoleErrorHandler{
	
	public void processExcption(BeetlException ex,Writer writer){
		super.processExcption(ex, writer);
		throw ex;
	}
}
