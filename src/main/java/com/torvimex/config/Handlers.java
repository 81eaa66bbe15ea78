/*
 * Collects handlers in the order added, dropping nulls; add returns this for chaining, and
 * getHandlerList exposes the live list rather than a copy.
 */
package com.torvimex.config;

import com.torvimex.handler.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers.
 */
public final class Handlers {

    private final List<Handler> handlerList = new ArrayList<Handler>();

    public Handlers add(Handler handler) {
        if (handler != null)
            handlerList.add(handler);
        return this;
    }

    public List<Handler> getHandlerList() {
        return handlerList;
    }
}
