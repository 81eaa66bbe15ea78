/*
 * Wraps the request before passing it down the handler chain: noFilter_ equal to "true" in any
 * letter case selects EditorXSSWrapper, and any other value or no parameter selects
 * HtmlEscapeWrapper.
 */
package com.torvimex.handler.xss;

import com.torvimex.handler.Handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用于防止XSS攻击处理
 */
public class XssHandler extends Handler {

    @Override
    public void handle(String target, HttpServletRequest request,
                       HttpServletResponse response, boolean[] isHandled) {
        String noFilter_ = request.getParameter("noFilter_");
        if (noFilter_ != null && noFilter_.equalsIgnoreCase("true"))
            request = new EditorXSSWrapper(request);
        else
            request = new HtmlEscapeWrapper(request);

        // nextHandler must be set first, or this throws NullPointerException.
        nextHandler.handle(target, request, response, isHandled);
    }
}
