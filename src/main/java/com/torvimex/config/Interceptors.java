/*
 * Registers global interceptors: action ones stay in this object's list, while service ones go
 * straight to the static registry in InterceptorBuilder, so they outlive this instance. Nulls are
 * ignored, and getGlobalActionInterceptor returns a fresh array in insertion order.
 */
package com.torvimex.config;

import com.torvimex.aop.Interceptor;
import com.torvimex.aop.InterceptorBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Interceptors.
 */
public final class Interceptors {

    private final List<Interceptor> globalActionInterceptor = new ArrayList<Interceptor>();

    public void addGlobalActionInterceptor(Interceptor globalActionInterceptor) {
        if (globalActionInterceptor != null)
            this.globalActionInterceptor.add(globalActionInterceptor);
    }

    public void addGlobalServiceInterceptor(Interceptor globalServiceInterceptor) {
        if (globalServiceInterceptor != null)
            InterceptorBuilder.addGlobalServiceInterceptor(globalServiceInterceptor);
    }

    public Interceptor[] getGlobalActionInterceptor() {
        return globalActionInterceptor.toArray(new Interceptor[globalActionInterceptor.size()]);
    }
}
