/*
 * Runtime-retained type annotation meta-annotated with Spring's @Controller, so annotated classes
 * are detected as controllers by component scanning; both attributes default empty.
 */
package com.torvimex.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Controller;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Controller
public @interface ControllerKey {
	String value() default "";

	String viewPath() default "";
}
