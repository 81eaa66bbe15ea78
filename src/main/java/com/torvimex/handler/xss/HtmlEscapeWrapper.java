/*
 * Wraps a servlet request so that values read through getParameter, getParameterValues or
 * getParameterMap all pass through clean, which here HTML-escapes them with Spring's HtmlUtils.
 * Subclasses change the filtering by overriding clean alone, because the three getters all route
 * through it. Headers and the request body are not touched by this class.
 */
package com.torvimex.handler.xss;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.web.util.HtmlUtils;

/**
 * 读出的每个参数值都做 HTML 转义
 */
public class HtmlEscapeWrapper extends HttpServletRequestWrapper {

    public HtmlEscapeWrapper(HttpServletRequest request) {
        super(request);
    }

    protected String clean(String value) {
        // Null stays null, as for a missing parameter, and <b> becomes &lt;b&gt;.
        return value == null ? null : HtmlUtils.htmlEscape(value);
    }

    @Override
    public String getParameter(String name) {
        return clean(super.getParameter(name));
    }

    @Override
    public String[] getParameterValues(String name) {
        String[] values = super.getParameterValues(name);
        if (values == null) return null;
        // Fills a new array, so the wrapped request's own values stay unchanged.
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = clean(values[i]);
        }
        return result;
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // Builds a fresh map on each call, in the original key order, and reuses
        // getParameterValues so every value passes through clean.
        Map<String, String[]> map = new LinkedHashMap<String, String[]>();
        for (String name : super.getParameterMap().keySet()) {
            map.put(name, getParameterValues(name));
        }
        return map;
    }
}
