/*
 * Interceptor that wraps a call in Dao.tx only when the invocation's action key is one of the keys
 * given at construction; any other call proceeds directly.
 */
package com.torvimex.core.db.tx;

import com.torvimex.aop.Interceptor;
import com.torvimex.aop.Invocation;
import com.torvimex.core.db.Dao;
import com.torvimex.core.db.IAtom;

import java.util.HashSet;
import java.util.Set;

public class TxByActionKeys implements Interceptor
{

    private Set<String> actionKeySet = new HashSet<String>();

    public TxByActionKeys(String... actionKeys)
    {
        if (actionKeys == null || actionKeys.length == 0)
        {
            throw new IllegalArgumentException(
                    "actionKeys can not be blank.");
        }
        for (String actionKey : actionKeys)
        {
            // Keys are trimmed, so " /user/save " matches /user/save; a null element throws
            // NullPointerException here.
            actionKeySet.add(actionKey.trim());
        }
    }

    public void intercept(final Invocation inv)
    {
        // Exact, case-sensitive match.
        if (actionKeySet.contains(inv.getActionKey()))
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
