/*
 * Builds the table from action key to Action once at start, then resolves request paths against
 * it. The constructor walks every route's controller and turns each suitable public method into an
 * Action that carries its interceptor chain. getAction tries the exact path first. If that fails,
 * it tries the last segment cut at the separator, and then the parent path with the last segment
 * as url parameter.
 */
package com.torvimex.core;

import com.torvimex.aop.Interceptor;
import com.torvimex.aop.InterceptorBuilder;
import com.torvimex.config.Routes;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Action key to action: controller key + "/" + method name, the index method being the controller
 * key itself; @ActionKey replaces the key.
 */
public class ActionMapping {

    private final Map<String, Action> mapping = new HashMap<String, Action>();
    private final String urlParaSeparator;

    public ActionMapping(Routes routes, Interceptor[] globalInters, String urlParaSeparator) {
        this.urlParaSeparator = urlParaSeparator;
        for (Map.Entry<String, Class<? extends Controller>> entry : routes.getRouteMap().entrySet()) {
            String controllerKey = entry.getKey();
            Class<? extends Controller> controllerClass = entry.getValue();
            for (Method method : controllerClass.getMethods()) {
                Class<?> declaringClass = method.getDeclaringClass();
                // getMethods returns public methods, inherited ones included, so methods from a
                // controller's own superclass become actions too; only methods that Controller or
                // Object declare are left out.
                if (declaringClass == Controller.class || declaringClass == Object.class || method.getParameterTypes().length != 0
                        || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                String actionKey;
                ActionKey ak = method.getAnnotation(ActionKey.class);
                if (ak != null) {
                    actionKey = ak.value();
                } else if (method.getName().equals("index")) {
                    actionKey = controllerKey;
                } else {
                    // Avoids a double slash for the root key: method save under "/" gives "/save",
                    // and under "/note" gives "/note/save".
                    actionKey = controllerKey.equals("/") ? "/" + method.getName() : controllerKey + "/" + method.getName();
                }
                Interceptor[] inters = InterceptorBuilder.buildActionInterceptors(globalInters, controllerClass, method);
                // When two methods or controllers produce the same key, the last put wins;
                // getMethods returns methods in no fixed order.
                mapping.put(actionKey, new Action(actionKey, controllerClass, method, inters, routes.getViewPath(controllerKey)));
            }
        }
    }

    /**
     * The action of the url; the rest of the url goes into urlPara[0]: "/user/view-3-abc" finds
     * "/user/view" with "3-abc", "/user/3" finds "/user" with "3".
     */
    public Action getAction(String url, String[] urlPara) {
        Action action = mapping.get(url);
        if (action != null) {
            return action;
        }
        int i = url.lastIndexOf('/');
        if (i < 0) {
            return null;
        }
        String last = url.substring(i + 1);
        int s = last.indexOf(urlParaSeparator);
        // s > 0 needs at least one character before the separator: "/user/view-3" tries
        // "/user/view" with "3", while "/user/-3" skips this step.
        if (s > 0) {
            action = mapping.get(url.substring(0, i + 1) + last.substring(0, s));
            if (action != null) {
                urlPara[0] = last.substring(s + urlParaSeparator.length());
                return action;
            }
        }
        // Falls back to the parent path, or to "/" when the only slash is the first character:
        // "/3" looks up "/" with "3", and "/user/view-3" with no "/user/view" action looks up
        // "/user" with "view-3".
        action = mapping.get(i == 0 ? "/" : url.substring(0, i));
        urlPara[0] = last;
        return action;
    }
}
