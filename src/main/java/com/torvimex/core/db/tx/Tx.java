/*
 * Runtime annotation on a class or method that TxInterceptor reads to run the call in a
 * transaction; @Inherited lets subclasses carry a class-level one.
 */
package com.torvimex.core.db.tx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.Connection;

import org.springframework.transaction.TransactionDefinition;

/**
 * 标记需要在事务中执行的类或方法
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Tx
{
    // A java.sql.Connection isolation constant, read committed unless set.
    int isolationLevel() default Connection.TRANSACTION_READ_COMMITTED;

    // Propagation passed on to Dao.tx; values are the TransactionDefinition constants.
    int propagationBehavior() default TransactionDefinition.PROPAGATION_REQUIRED;
}
