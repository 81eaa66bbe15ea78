/*
 * Holds the framework settings. Season keeps the one instance, configConstant fills it during
 * start, and the rest of the code reads it afterwards: SeasonFilter for the encoding,
 * ActionHandler for logging and view paths, ActionMapping for the separator, and Controller for
 * the separator and for uploads. Every field has a default except the four error views, which stay
 * null unless set. The getters and setters store values without checking them.
 */
package com.torvimex.config;

import com.torvimex.render.ViewType;

import java.io.File;

/**
 * Constants of the framework, set in SeasonConfig.configConstant. Files are uploaded to and
 * downloaded from folders under the working directory unless configured.
 */
public final class Constants {

    private ViewType viewType = ViewType.BEETL;
    /**
     * When true, ActionHandler logs each matched action as info and each path with no action as a
     * warning.
     */
    private boolean showAction = true;
    private boolean showSql = true;
    /**
     * SeasonFilter applies it to every request and response; Controller uses it for multipart
     * headers and form fields.
     */
    private String encoding = "UTF-8";
    /**
     * ActionMapping matches this as plain text, while Controller.getPara(int) passes it to
     * String.split, which reads it as a regular expression, so a character such as "." or "|"
     * behaves differently in the two places.
     */
    private String urlParaSeparator = "-";
    private String beetlViewExtension = ".html";
    /**
     * In bytes: 10 * 1048576 is 10 MiB, the limit on a whole multipart request in Controller.
     */
    private int maxPostSize = 10 * 1048576;
    /**
     * ActionHandler puts this and the action's view path before a relative view: "index.html"
     * under view path "/" becomes "/WEB-INF/index.html".
     */
    private String baseViewPath = "/WEB-INF";
    /**
     * Built from the user.dir system property when Constants is created: working directory
     * /srv/app gives /srv/app/download.
     */
    private String fileRenderPath = System.getProperty("user.dir") + File.separator + "download";
    /**
     * Controller creates this directory if it is missing and saves each uploaded file there under
     * its original name.
     */
    private String uploadedFileSaveDirectory = System.getProperty("user.dir") + File.separator + "upload";
    private String error401View;
    private String error403View;
    private String error404View;
    private String error500View;

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public boolean getShowAction() {
        return showAction;
    }

    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }

    public boolean getShowSql() {
        return showSql;
    }

    public void setShowSql(boolean showSql) {
        this.showSql = showSql;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getUrlParaSeparator() {
        return urlParaSeparator;
    }

    public void setUrlParaSeparator(String urlParaSeparator) {
        this.urlParaSeparator = urlParaSeparator;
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

    public String getBaseViewPath() {
        return baseViewPath;
    }

    public void setBaseViewPath(String baseViewPath) {
        this.baseViewPath = baseViewPath;
    }

    public String getFileRenderPath() {
        return fileRenderPath;
    }

    public void setFileRenderPath(String fileRenderPath) {
        this.fileRenderPath = fileRenderPath;
    }

    public String getUploadedFileSaveDirectory() {
        return uploadedFileSaveDirectory;
    }

    public void setUploadedFileSaveDirectory(String uploadedFileSaveDirectory) {
        this.uploadedFileSaveDirectory = uploadedFileSaveDirectory;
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
