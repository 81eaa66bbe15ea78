/*
 * Built once per controller method by ActionMapping at start and read on each request by
 * ActionHandler and Invocation; all its fields are final and set only in the constructor.
 */
package com.torvimex.core;

import com.torvimex.aop.Interceptor;

import java.lang.reflect.Method;

/**
 * An action: a method of a controller with its key, view path and interceptors.
 */
public class Action {

    private final String actionKey;
    private final Class<? extends Controller> controllerClass;
    private final Method method;
    private final Interceptor[] interceptors;
    private final String viewPath;

    public Action(String actionKey, Class<? extends Controller> controllerClass, Method method, Interceptor[] interceptors, String viewPath) {
        this.actionKey = actionKey;
        this.controllerClass = controllerClass;
        this.method = method;
        this.interceptors = interceptors;
        // A trailing slash is added so that ActionHandler can append a view name directly: "/note"
        // becomes "/note/", while "/" stays "/".
        this.viewPath = viewPath.endsWith("/") ? viewPath : viewPath + "/";
    }

    public String getActionKey() {
        return actionKey;
    }

    public Class<? extends Controller> getControllerClass() {
        return controllerClass;
    }

    public Method getMethod() {
        return method;
    }

    public Interceptor[] getInterceptors() {
        return interceptors;
    }

    public String getViewPath() {
        return viewPath;
    }
}
