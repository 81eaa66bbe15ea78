/*
 * Runs a call inside Dao.tx, passing the isolation level and propagation from a @Tx on the target
 * class or on the invoked method; without either, it invokes directly.
 */
package com.torvimex.core.db.tx;

import com.torvimex.aop.Interceptor;
import com.torvimex.aop.Invocation;
import com.torvimex.core.db.Dao;
import com.torvimex.core.db.IAtom;

/**
 * @See Tx 事务拦截器
 * 
 */
public class TxInterceptor implements Interceptor
{

    public void intercept(final Invocation inv)
    {
        // The class annotation is checked first and wins over one on the method.
        Tx tx = inv.getTarget().getClass().getAnnotation(Tx.class);
        if (tx == null)
        {
            tx = inv.getMethod().getAnnotation(Tx.class);
        }

        if (tx != null)
        {
            Dao.tx(new IAtom()
            {
                public void execute()
                {
                    inv.invoke();
                }
            }, tx.isolationLevel(), tx.propagationBehavior());
        } else
        {
            inv.invoke();
        }
    }
}
