/*
 * A handler in the request chain that trims a trailing .html from the target and then hands it to
 * the next handler, so /a.html and /a are passed on as the same target.
 */
package com.torvimex.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 搜索引擎友好的 url：以 .html 结尾的 target 去掉后缀再往下传，如 /user/view-1.html 到 /user/view-1
 */
public class URLOptimizeHandler extends Handler {

    private static final String suffix = ".html";

    @Override
    public void handle(String target, HttpServletRequest request,
                       HttpServletResponse response, boolean[] isHandled) {
        // Only one suffix is removed, and only at the end, so /a.html.html becomes /a.html.
        if (target.endsWith(suffix)) {
            target = target.substring(0, target.length() - suffix.length());
        }
        // Always forwards, with either the original or the trimmed target, and leaves isHandled to
        // later handlers.
        nextHandler.handle(target, request, response, isHandled);
    }
}
