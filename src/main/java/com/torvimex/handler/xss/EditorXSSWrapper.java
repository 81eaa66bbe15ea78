/*
 * Overrides clean so that every parameter read through the parent's getters is filtered by three
 * regex removals instead of being HTML-escaped.
 */
package com.torvimex.handler.xss;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * 富文本编辑器用：保留 HTML，去掉 script 元素、on…= 事件属性和 javascript: 链接
 */
public class EditorXSSWrapper extends HtmlEscapeWrapper {

    /**
     * DOTALL lets a script body span lines, and the lazy .*? stops at the first closing tag; the
     * second branch drops an opening or self-closing tag left without one.
     */
    private static final Pattern script = Pattern.compile("<script[^>]*>.*?</script\\s*>|<script[^>]*/?>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Removes the attribute with its leading whitespace and its double-quoted, single-quoted or
     * bare value, so <img src=x onerror="f()"> becomes <img src=x>.
     */
    private static final Pattern event = Pattern.compile("\\s+on\\w+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern javascript = Pattern.compile("javascript\\s*:", Pattern.CASE_INSENSITIVE);

    public EditorXSSWrapper(HttpServletRequest request) {
        super(request);
    }

    @Override
    protected String clean(String value) {
        if (value == null) return null;
        // Script blocks go first, then event attributes, then javascript: text.
        value = script.matcher(value).replaceAll("");
        value = event.matcher(value).replaceAll("");
        return javascript.matcher(value).replaceAll("");
    }
}
