/*
 * Connects the servlet container to Season: init starts the framework, doFilter sends each request
 * through the handler chain, and destroy runs Season's stop sequence.
 */
package com.torvimex.core;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes every request through the handler chain; a request no handler takes goes on down the
 * filter chain.
 */
public class SeasonFilter implements Filter {

    public void init(FilterConfig filterConfig) throws ServletException {
        try {
            Season.me().init(filterConfig.getServletContext());
        } catch (Exception e) {
            // Turns any start failure into a ServletException, so the container does not put the
            // filter into service.
            throw new ServletException(e);
        }
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        String encoding = Season.me().getConstants().getEncoding();
        // Set before any parameter is read, because the servlet request decodes parameters only
        // once.
        request.setCharacterEncoding(encoding);
        response.setCharacterEncoding(encoding);

        // Path within the application: with context path "/app", URI "/app/note/save" gives
        // "/note/save"; getRequestURI contains no query string and is not decoded.
        String target = request.getRequestURI().substring(request.getContextPath().length());
        // Handlers report through this one-element array; ActionHandler sets it for every path
        // without a dot.
        boolean[] isHandled = {false};
        Season.me().getHandler().handle(target, request, response, isHandled);
        if (!isHandled[0]) {
            chain.doFilter(request, response);
        }
    }

    public void destroy() {
        Season.me().stop();
    }
}
