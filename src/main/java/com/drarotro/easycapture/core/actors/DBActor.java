package com.drarotro.easycapture.core.actors;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.function.LongConsumer;

import javax.inject.Inject;
import javax.inject.Named;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.logs.mongoImpl.ChecksumNodeDAOMongoImpl;
import com.drarotro.easycapture.core.dao.logs.mongoImpl.LogDAOMongoImpl;
import com.drarotro.easycapture.core.services.db.DbExportResult;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import akka.actor.UntypedActor;
import play.Logger;

/**
 * Runs the database exports: writes the chosen collections into the export folder, one JSON record
 * per line and one file per collection: the logs with their checksum chain, the bundles created up
 * to their date, the documents created up to their date. The records stay in the database.
 */
public class DBActor extends UntypedActor {

    /** The collections of AccountEntryBundleDAOMongo and DocumentBeanDaoMongo, and their creation dates. */
    static final String BUNDLES_COLLECTION = "accountEntryBundles";
    static final String BUNDLES_DATE = "creationDate";
    static final String DOCUMENTS_COLLECTION = "DOCUMENT_BEANS";
    static final String DOCUMENTS_DATE = "creation";

    private final AppMongoDatabase db;

    @Inject
    public DBActor(@Named("mongo.db") AppMongoDatabase db) {
        this.db = db;
    }

    @Override
    public void onReceive(Object message) throws Exception {
        if (message instanceof DbExportResult) {
            export((DbExportResult) message);
        } else {
            unhandled(message);
        }
    }

    private void export(DbExportResult export) {
        export.setState(DbExportResult.STATE.RUNNING);
        try {
            File folder = new File(export.getExportFolder());
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Can't create folder " + folder);
            }
            if (export.isArchiveLogs()) {
                export.setStep("logs");
                write(folder, LogDAOMongoImpl.COLLECTION, null, null, export::setNbLogs);
                write(folder, ChecksumNodeDAOMongoImpl.COLLECTION, null, null, n -> { });
            }
            if (export.isArchiveBundles()) {
                export.setStep("bundles");
                write(folder, BUNDLES_COLLECTION, BUNDLES_DATE, export.getBundlesDateTo(), export::setNbBundles);
            }
            if (export.isArchiveDocs()) {
                export.setStep("documents");
                write(folder, DOCUMENTS_COLLECTION, DOCUMENTS_DATE, export.getDocsDateTo(), export::setNbDocs);
            }
            export.setStep(null);
            export.setState(DbExportResult.STATE.DONE);
        } catch (IOException | RuntimeException e) {
            Logger.error("Database export failed", e);
            export.setError(e.getMessage());
            export.setState(DbExportResult.STATE.ERROR);
        }
    }

    /** Writes the records (up to the date when given) to COLLECTION.json, counting them as it goes. */
    private void write(File folder, String collection, String dateField, Calendar dateTo, LongConsumer count)
        throws IOException {
        DBObject query = dateTo == null ? new BasicDBObject()
            : new BasicDBObject(dateField, new BasicDBObject("$lte", dateTo.getTime()));
        long n = 0;
        try (Writer out = Files.newBufferedWriter(new File(folder, collection + ".json").toPath(), StandardCharsets.UTF_8);
            DBCursor cursor = db.getDB().getCollection(collection).find(query)) {
            for (DBObject record : cursor) {
                out.write(new BasicDBObject(record.toMap()).toJson());
                out.write('\n');
                count.accept(++n);
            }
        }
    }
}
