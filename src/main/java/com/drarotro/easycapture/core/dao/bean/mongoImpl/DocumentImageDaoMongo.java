/*
 * Stores page previews in a GridFS bucket, tagged with the source file id and the page as
 * metadata. save removes any preview stored for the same file and page before writing. getById
 * finds a preview by that pair, and removeByFileID deletes every preview of a file.
 */
package com.drarotro.easycapture.core.dao.bean.mongoImpl;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.bean.DocumentImageDao;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;
import com.mongodb.BasicDBObject;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSInputFile;

import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;

/**
 * Page previews in the GridFS bucket DOCUMENT_IMAGES, tagged with the source file id and the
 * 0-based page.
 */
public class DocumentImageDaoMongo implements DocumentImageDao {
    public static final String BUCKET = "DOCUMENT_IMAGES";

    private final GridFS gridFS;

    @Inject
    public DocumentImageDaoMongo(@Named("mongo.db") AppMongoDatabase db) {
        this.gridFS = new GridFS(db.getDB(), BUCKET);
    }

    /**
     * The metadata query that matches the preview of one page of one file.
     */
    private static BasicDBObject page(String fileId, int page) {
        return new BasicDBObject("fileId", fileId).append("page", page);
    }

    @Override
    public DocumentFile getById(String fileId, int page) {
        // Gives null when no preview exists for the pair.
        return DocumentFileDaoMongo.toDocumentFile(gridFS.findOne(page(fileId, page)));
    }

    @Override
    public void removeByFileID(String fileId) {
        // Deletes the previews of every page of the file.
        gridFS.remove(new BasicDBObject("fileId", fileId));
    }

    @Override
    public void save(DocumentFileInfo info, InputStream content, String fileId, int page) {
        // Removing first means that saving twice for one page leaves a single preview.
        gridFS.remove(page(fileId, page));
        GridFSInputFile file = DocumentFileDaoMongo.createFile(gridFS, info, content);
        // The metadata is set before save so the stored file can be found by page().
        file.put("fileId", fileId);
        file.put("page", page);
        file.save();
    }

    @Override
    public void remove(String imageId) {
        if (imageId != null && ObjectId.isValid(imageId)) {
            gridFS.remove(new ObjectId(imageId));
        }
    }
}
