package com.drarotro.easycapture.core.dao.bean.mongoImpl;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.bean.DocumentFileDao;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.gridfs.GridFSInputFile;

import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;

/**
 * Source files in the GridFS bucket DOCUMENT_FILES.
 */
public class DocumentFileDaoMongo implements DocumentFileDao {
    public static final String BUCKET = "DOCUMENT_FILES";

    private final GridFS gridFS;

    @Inject
    public DocumentFileDaoMongo(@Named("mongo.db") AppMongoDatabase db) {
        this.gridFS = new GridFS(db.getDB(), BUCKET);
    }

    /** A DocumentFile reading the stored content anew at each getContent(). */
    static DocumentFile toDocumentFile(GridFSDBFile file) {
        // A missing file gives null. The content is passed as the method reference
        // file::getInputStream, so each call opens a fresh stream on the stored data.
        return file == null ? null : new DocumentFile(file.getId().toString(), file.getFilename(), file.getContentType(),
            file.getLength(), file::getInputStream);
    }

    /**
     * Returns the file unsaved, so callers can add metadata and must call save themselves.
     */
    static GridFSInputFile createFile(GridFS gridFS, DocumentFileInfo info, InputStream content) {
        GridFSInputFile file = gridFS.createFile(content, info.getFilename());
        file.setContentType(info.getContentType());
        return file;
    }

    @Override
    public DocumentFile getById(String fileId) {
        // A null or malformed id gives null instead of throwing.
        if (fileId == null || !ObjectId.isValid(fileId)) {
            return null;
        }
        return toDocumentFile(gridFS.findOne(new ObjectId(fileId)));
    }

    @Override
    public void remove(String fileId) {
        // A null or malformed id is silently ignored.
        if (fileId != null && ObjectId.isValid(fileId)) {
            gridFS.remove(new ObjectId(fileId));
        }
    }

    @Override
    public DocumentFile save(DocumentFileInfo info, InputStream content) {
        GridFSInputFile file = createFile(gridFS, info, content);
        file.save();
        // Re-reads the stored file so the result carries its final id and length.
        return getById(file.getId().toString());
    }
}
