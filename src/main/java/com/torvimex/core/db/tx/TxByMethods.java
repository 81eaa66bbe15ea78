/*
 * Interceptor that wraps a call in Dao.tx only when the invoked method's name is one of those
 * given at construction; other calls proceed directly.
 */
package com.torvimex.core.db.tx;

import com.torvimex.aop.Interceptor;
import com.torvimex.aop.Invocation;
import com.torvimex.core.db.Dao;
import com.torvimex.core.db.IAtom;

import java.util.HashSet;
import java.util.Set;

public class TxByMethods implements Interceptor
{

    private Set<String> methodSet = new HashSet<String>();

    public TxByMethods(String... methods)
    {
        if (methods == null || methods.length == 0)
        {
            throw new IllegalArgumentException("methods can not be null.");
        }
        for (String method : methods)
        {
            // Names are trimmed; a null element throws NullPointerException here.
            methodSet.add(method.trim());
        }
    }

    public void intercept(final Invocation inv)
    {
        // Only the name is compared, so every overload of a listed method runs in a transaction.
        if (methodSet.contains(inv.getMethodName()))
        {
            Dao.tx(new IAtom()
            {
                public void execute()
                {
                    inv.invoke();
                }
            });
        } else
        {
            inv.invoke();
        }
    }
}
