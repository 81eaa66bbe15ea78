package com.torvimex.handler;

import java.util.List;

/**
 * Links the handlers into a chain that ends with the action handler.
 */
public class HandlerFactory {

    public static Handler getHandler(List<Handler> handlerList, Handler actionHandler) {
        Handler result = actionHandler;
        // Walks backwards so that each handler's next is the one after it in the list, and the
        // last one's next is actionHandler. An empty list returns actionHandler itself.
        for (int i = handlerList.size() - 1; i >= 0; i--) {
            Handler handler = handlerList.get(i);
            handler.nextHandler = result;
            result = handler;
        }
        return result;
    }
}
