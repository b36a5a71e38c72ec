package com.drarotro.easycapture.core.dao.bean;

import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;

import java.io.InputStream;

/**
 * Stores the source files (PDF) of the documents.
 */
public interface DocumentFileDao {
    /** The stored file, or null. */
    DocumentFile getById(String fileId);

    void remove(String fileId);

    /** Stores the content with its metadata and returns the stored file (with its new id). */
    DocumentFile save(DocumentFileInfo info, InputStream content);
}
