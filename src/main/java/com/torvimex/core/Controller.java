/*
 * Base class for request handlers. ActionHandler creates one for each request, calls init, runs
 * the action and then reads getRender. The render set last is the one used, and null means the
 * default view. Parameters come from the servlet request, from the url parameter split by the
 * separator, or from a multipart body. getFile parses that body once and caches it, and after that
 * getPara(String) returns its form fields first.
 */
package com.torvimex.core;

import com.torvimex.config.Constants;
import com.torvimex.render.Render;
import com.torvimex.render.RenderFactory;
import com.torvimex.upload.UploadFile;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Controller. One fresh object for each request.
 */
public abstract class Controller {

    private HttpServletRequest request;
    private HttpServletResponse response;
    private String urlPara;
    private String[] urlParaArray;
    private Render render;
    private Map<String, UploadFile> uploadFiles;
    private Map<String, String> uploadParas;

    /**
     * Package-private, so only classes in the core package set the request state; every other
     * method needs it set first.
     */
    void init(HttpServletRequest request, HttpServletResponse response, String urlPara) {
        this.request = request;
        this.response = response;
        this.urlPara = urlPara;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * The request parameter, or the form field of a multipart request read by getFile.
     */
    public String getPara(String name) {
        // Multipart form fields are known only after getFile has run; before that, and for names
        // the body lacks, the servlet parameter is returned.
        if (uploadParas != null && uploadParas.containsKey(name)) {
            return uploadParas.get(name);
        }
        return request.getParameter(name);
    }

    /**
     * The part at index of the url parameter split by urlParaSeparator, or null.
     */
    public String getPara(int index) {
        if (urlPara == null) {
            return null;
        }
        if (urlParaArray == null) {
            // Split once and cached; the limit -1 keeps empty parts, so "3--abc" gives {"3", "",
            // "abc"} and getPara(1) returns an empty part rather than null.
            urlParaArray = urlPara.split(Season.me().getConstants().getUrlParaSeparator(), -1);
        }
        // index must not be negative; a negative value passes this check and fails on the array
        // access.
        return index < urlParaArray.length ? urlParaArray[index] : null;
    }

    public Controller setAttr(String name, Object value) {
        request.setAttribute(name, value);
        return this;
    }

    public Render getRender() {
        return render;
    }

    /**
     * Each render method replaces the earlier choice, so only the last call made before the action
     * returns takes effect.
     */
    public void render(String view) {
        render = RenderFactory.me().getRender(view);
    }

    public void renderNull() {
        render = RenderFactory.me().getNullRender();
    }

    public void renderError(int errorCode) {
        render = RenderFactory.me().getErrorRender(errorCode);
    }

    public void renderFile(String fileName) {
        render = RenderFactory.me().getFileRender(fileName);
    }

    /**
     * The uploaded file of the multipart request, saved under uploadedFileSaveDirectory; the
     * request is bounded by maxPostSize.
     */
    public UploadFile getFile(String parameterName) {
        // Later calls reuse the parsed maps; a field name that is not in the body gives null.
        if (uploadFiles == null) {
            parseMultipart();
        }
        return uploadFiles.get(parameterName);
    }

    private void parseMultipart() {
        Constants constants = Season.me().getConstants();
        File directory = new File(constants.getUploadedFileSaveDirectory());
        directory.mkdirs();
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        // A body larger than maxPostSize makes parseRequest throw, and the caller receives it as a
        // RuntimeException.
        upload.setSizeMax(constants.getMaxPostSize());
        upload.setHeaderEncoding(constants.getEncoding());
        // The maps are set before parsing, so after a failed parse later getFile calls see empty
        // maps instead of parsing again.
        uploadFiles = new HashMap<String, UploadFile>();
        uploadParas = new HashMap<String, String>();
        try {
            List<FileItem> items = upload.parseRequest(request);
            for (FileItem item : items) {
                if (item.isFormField()) {
                    // Decoded with the configured encoding; when a field appears more than once,
                    // its last value is kept.
                    uploadParas.put(item.getFieldName(), item.getString(constants.getEncoding()));
                    continue;
                }
                // getName keeps only the last path part, so "dir/a.txt" is saved as "a.txt".
                String originalFileName = new File(item.getName()).getName();
                int dot = originalFileName.lastIndexOf('.');
                // The extension is the text after the last dot: "a.tar.gz" gives "gz", and a name
                // without a dot gives no extension.
                String extName = dot < 0 ? "" : originalFileName.substring(dot + 1);
                item.write(new File(directory, originalFileName));
                // When a field name carries more than one file, the last file replaces the earlier
                // ones in the map.
                uploadFiles.put(item.getFieldName(), new UploadFile(item.getFieldName(), directory.getAbsolutePath(),
                        originalFileName, originalFileName, item.getContentType(), extName));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
