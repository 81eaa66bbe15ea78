package com.torvimex.aop;

/**
 * The single callback every interceptor implements; the chain passes the invocation through it.
 */
public interface Interceptor {
	/**
	 * Interceptor Template Method
	 */
	void intercept(Invocation inv);
}
