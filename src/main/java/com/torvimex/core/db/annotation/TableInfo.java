/*
 * Runtime-visible class annotation naming the database table a class maps to, with an optional
 * primary-key column name.
 */
package com.torvimex.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解映射的数据库表名
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TableInfo {
	String tableName();

	String pkName() default "";
}
