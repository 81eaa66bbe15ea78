/*
 * Collects controller routes while configRoute runs; ActionMapping later walks getRouteMap in
 * insertion order and asks getViewPath for each key.
 */
package com.torvimex.config;

import com.torvimex.core.Controller;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes: controllerKey to controller class and view path. The view path defaults to the key.
 */
public final class Routes {

    private final Map<String, Class<? extends Controller>> routeMap = new LinkedHashMap<String, Class<? extends Controller>>();
    private final Map<String, String> viewPathMap = new LinkedHashMap<String, String>();

    public Routes add(String controllerKey, Class<? extends Controller> controllerClass) {
        // Without a view path the key is used, so key "/note" looks for views under "/note".
        return add(controllerKey, controllerClass, controllerKey);
    }

    public Routes add(String controllerKey, Class<? extends Controller> controllerClass, String viewPath) {
        // Adding a key again replaces both its class and its view path, and the key keeps the
        // position of its first insertion.
        routeMap.put(controllerKey, controllerClass);
        viewPathMap.put(controllerKey, viewPath);
        return this;
    }

    public Map<String, Class<? extends Controller>> getRouteMap() {
        // Returns the map itself, not a copy.
        return routeMap;
    }

    public String getViewPath(String controllerKey) {
        return viewPathMap.get(controllerKey);
    }
}
