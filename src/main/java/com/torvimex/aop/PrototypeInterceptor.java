package com.torvimex.aop;

/**
 * Creates a new instance of the concrete interceptor for every invocation, so no state is shared between calls.
 */
public abstract class PrototypeInterceptor implements Interceptor {
	
	/**
	 * Called on a freshly created interceptor object.
	 */
	public abstract void doIntercept(Invocation inv);
	
	/**
	 * Intercept template
	 */
	@Override
	public final void intercept(Invocation inv) {
		try {
			// The subclass needs an accessible no-arg constructor. Instantiation errors are
			// checked exceptions, so they are wrapped below.
			PrototypeInterceptor interceptor = getClass().newInstance();
			interceptor.doIntercept(inv);
		}
		catch (RuntimeException e) {
			// Runtime exceptions are rethrown as they are, not wrapped a second time.
			throw e;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
