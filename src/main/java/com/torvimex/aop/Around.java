package com.torvimex.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Around {
	
	/**
	 * You can specify multiply before and after interceptor if you need it.
	 */
	public Class<? extends Interceptor>[] value();
}
