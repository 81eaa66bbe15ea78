package com.torvimex.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * handler for handle request to render
 * <pre>
 * In order to support a chain of handlers
 * </pre>
 *
 */
public abstract class Handler {

    /**
     * Next link in the chain. Implementations call it without a null check, so every handler
     * except the last needs one. isHandled is an array so handlers can set a flag the caller sees.
     */
    protected Handler nextHandler;

    /**
     * Handle target
     *
     * @param target:   target
     * @param request:  HttpServletRequest
     * @param response: HttpServletResponse
     * @param isHandled is handled ?
     */
    public abstract void handle(String target, HttpServletRequest request,
                                HttpServletResponse response, boolean[] isHandled);
}
