package com.drarotro.easycapture.core.dao.bean;

import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;

import java.io.InputStream;

/**
 * Stores the page previews (images) of the source files, one per (file id, 0-based page).
 */
public interface DocumentImageDao {
    /** The preview of the page, or null. */
    DocumentFile getById(String fileId, int page);

    /** Deletes every preview of the file. */
    void removeByFileID(String fileId);

    /** Stores the preview of a page, replacing the previous one. */
    void save(DocumentFileInfo info, InputStream content, String fileId, int page);

    /** Deletes one preview by its own id. */
    void remove(String imageId);
}
