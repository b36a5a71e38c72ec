package com.drarotro.easycapture.core.model.bean;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * A stored file (source PDF or page preview): its id, metadata and content. Each getContent()
 * opens a new stream on the stored content, unless the content was replaced with setContent().
 */
public class DocumentFile {
    private String id;
    private String filename;
    private String contentType;
    private long fileSize;
    private Callable<InputStream> source;
    private InputStream content;

    public DocumentFile() {
    }

    public DocumentFile(String id, String filename, String contentType, long fileSize, Callable<InputStream> source) {
        this.id = id;
        this.filename = filename;
        this.contentType = contentType;
        this.fileSize = fileSize;
        this.source = source;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    public InputStream getContent() throws IOException {
        if (content != null) {
            return content;
        }
        if (source == null) {
            return null;
        }
        try {
            return source.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Can't read the content of file " + id, e);
        }
    }

    /** Replaces the content in memory (the stored file is unchanged). */
    public void setContent(InputStream content) {
        this.content = content;
    }
}
