/*
 * Carries one call through its interceptor chain. Each call of invoke moves index one step: while
 * interceptors remain, it hands this object to the next one. Once they are used up, it runs the
 * target method by reflection and keeps the result for getReturnValue. If an interceptor returns
 * without calling invoke, the method never runs and returnValue stays null.
 */
package com.torvimex.aop;

import com.torvimex.core.Action;
import com.torvimex.core.Controller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs the interceptors in order, then the method. An exception of the method reaches the caller
 * unchecked.
 */
public class Invocation {
	
	private final Object target;
	private final Method method;
	private final Object[] args;
	private final Interceptor[] inters;
	private final String actionKey;
	private Object returnValue;
	private int index = 0;
	
	/**
	 * For an action of a controller.
	 */
	public Invocation(Action action, Controller controller) {
		// Actions get an empty argument list; ActionMapping only builds actions from methods
		// without parameters.
		this(controller, action.getMethod(), new Object[0], action.getInterceptors(), action.getActionKey());
	}
	
	/**
	 * For a method of a service bean.
	 */
	public Invocation(Object target, Method method, Object[] args, Interceptor[] inters) {
		this(target, method, args, inters, null);
	}
	
	private Invocation(Object target, Method method, Object[] args, Interceptor[] inters, String actionKey) {
		this.target = target;
		this.method = method;
		this.args = args;
		this.inters = inters;
		this.actionKey = actionKey;
	}
	
	public void invoke() {
		if (index < inters.length) {
			inters[index++].intercept(this);
		}
		else if (index++ == inters.length) {
			try {
				returnValue = method.invoke(target, args);
			}
			catch (InvocationTargetException e) {
				Throwable t = e.getTargetException();
				// Passes on the method's own exception: a RuntimeException is thrown unchanged,
				// and a checked exception or Error is wrapped.
				throw t instanceof RuntimeException ? (RuntimeException)t : new RuntimeException(t);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	public String getActionKey() {
		return actionKey;
	}
	
	public String getMethodName() {
		return method.getName();
	}
	
	public Method getMethod() {
		return method;
	}
	
	public Object getTarget() {
		return target;
	}
	
	public Object getReturnValue() {
		return returnValue;
	}
}
