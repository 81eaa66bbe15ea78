/*
 * Holds what is known about one uploaded file: the form parameter it came from, the directory it
 * was saved to, its stored and original names, its MIME type and its extension. getFile() joins
 * the directory and stored name to locate the saved file.
 */
package com.torvimex.upload;

import java.io.File;

public class UploadFile {
    
    private String parameterName;
    private String saveDirectory;
    private String fileName;
    private String originalFileName;
    private String contentType;
    private String  extName;
    
    public UploadFile(String parameterName, String saveDirectory,
                      String filesystemName, String originalFileName,
                      String  contentType,String extName) {
        this.parameterName = parameterName;
        this.saveDirectory = saveDirectory;
        // The constructor's filesystemName is the name used on the server, and getFileName()
        // returns it.
        this.fileName = filesystemName;
        this.originalFileName = originalFileName;
        this.contentType = contentType;
        this.extName = extName;        
    }
    
    /**
     * 取得文件参数名
     * @return
     */
    public String getParameterName() {
        return parameterName;
    }
    
    /**
     * 取得上传到服务器上的文件名称
     */
    public String getFileName() {
        return fileName;
    }
    
    /**
     * 取得上传前的文件名
     */
    public String getOriginalFileName() {
        return originalFileName;
    }
    
    /**
     * 取得上传文件的 MIME 类型
     */
    public String getContentType() {
        return contentType;
    }    
    
    /**
     * 取得上传文件保存的目录
     */    
    public String getSaveDirectory() {
        return saveDirectory;
    }

    
    /**
     * 取得上传文件扩展名
     * @return
     */
    public String getExtName(){
        return extName;
    }

    
    /**
     * 取得上传文件
     */
    public File getFile() {
        // Returns null unless both directory and stored name are set; for example, directory /tmp
        // and name a.png give /tmp/a.png where the separator is /.
        return (saveDirectory != null && fileName != null ? new File(saveDirectory + File.separator + fileName) : null);
    }
}
