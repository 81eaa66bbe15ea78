/*
 * Holds settings that Spring Boot binds from properties under season.constants, with defaults for
 * most of them; SeasonConfig.configConstant copies them into Constants.
 */
package com.torvimex.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties(prefix = "season.constants")
@Component
public class ConstantsProperties {

    /**
     * Matches the literal in the annotation above but is not used by it, so changing the prefix
     * means editing both.
     */
    public static final String PREFIX = "season.constants";

    /**
     * No default; SeasonConfig copies this and uploadedFileSaveDirectory only when they are
     * non-empty, so leaving them unset keeps whatever Constants already holds.
     */
    private String fileRenderPath;
    private String uploadedFileSaveDirectory;
    /**
     * showAction and showSql both default to true, so they stay on unless a property sets them to
     * false.
     */
    private boolean showAction = true;
    private boolean showSql = true;
    private String encoding = "UTF-8";
    private String urlParaSeparator = "-";
    private String beetlViewExtension = ".html";
    /**
     * 10 * 1048576 = 10485760.
     */
    private int maxPostSize = 10 * 1048576;
    /**
     * Copied to Constants unconditionally, so an explicitly empty property replaces this default.
     */
    private String baseViewPath = "/WEB-INF";

    /**
     * The four error views default to null and are copied to Constants as they are, null included.
     */
    private String error404View;
    private String error401View;
    private String error403View;
    private String error500View;

    /**
     * The boolean getters use the get prefix rather than is; binding goes through the setters.
     */
    public boolean getShowAction() {
        return showAction;
    }

    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getFileRenderPath() {
        return fileRenderPath;
    }

    public void setFileRenderPath(String fileRenderPath) {
        this.fileRenderPath = fileRenderPath;
    }

    public String getBeetlViewExtension() {
        return beetlViewExtension;
    }

    public void setBeetlViewExtension(String beetlViewExtension) {
        this.beetlViewExtension = beetlViewExtension;
    }

    public int getMaxPostSize() {
        return maxPostSize;
    }

    public void setMaxPostSize(int maxPostSize) {
        this.maxPostSize = maxPostSize;
    }

    public boolean getShowSql() {
        return showSql;
    }

    public void setShowSql(boolean showSql) {
        this.showSql = showSql;
    }

    public String getUploadedFileSaveDirectory() {
        return uploadedFileSaveDirectory;
    }

    public void setUploadedFileSaveDirectory(String uploadedFileSaveDirectory) {
        this.uploadedFileSaveDirectory = uploadedFileSaveDirectory;
    }

    public String getUrlParaSeparator() {
        return urlParaSeparator;
    }

    public void setUrlParaSeparator(String urlParaSeparator) {
        this.urlParaSeparator = urlParaSeparator;
    }

    public String getBaseViewPath() {
        return baseViewPath;
    }

    public void setBaseViewPath(String baseViewPath) {
        this.baseViewPath = baseViewPath;
    }

    public String getError401View() {
        return error401View;
    }

    public void setError401View(String error401View) {
        this.error401View = error401View;
    }

    public String getError403View() {
        return error403View;
    }

    public void setError403View(String error403View) {
        this.error403View = error403View;
    }

    public String getError404View() {
        return error404View;
    }

    public void setError404View(String error404View) {
        this.error404View = error404View;
    }

    public String getError500View() {
        return error500View;
    }

    public void setError500View(String error500View) {
        this.error500View = error500View;
    }
}
