package com.drarotro.easycapture.core.model.bean;

/**
 * Metadata of a file about to be stored: name, size in bytes and MIME type.
 */
public class DocumentFileInfo {
    private final String filename;
    private final long fileSize;
    private String contentType;

    public DocumentFileInfo(String filename, long fileSize) {
        this.filename = filename;
        this.fileSize = fileSize;
    }

    public String getFilename() { return filename; }
    public long getFileSize() { return fileSize; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
}
