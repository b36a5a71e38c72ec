/*
 * Stores OCR pages in a single collection, each linked to its bean by the beanId field.
 * DocumentBeanDaoMongo drives the saves and removals, and it reaches the raw collection through
 * collection() to delete a bean's stale pages.
 */
package com.drarotro.easycapture.core.dao.bean.mongoImpl;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.bean.DocumentDetectionDao;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.google.common.collect.Lists;

import javax.inject.Inject;
import javax.inject.Named;

import org.jongo.MongoCollection;

/**
 * OCR pages in collection DOCUMENT_DETECTIONS.
 */
public class DocumentDetectionDaoMongo implements DocumentDetectionDao {
    public static final String COLLECTION = "DOCUMENT_DETECTIONS";

    private final MongoCollection pages;

    @Inject
    public DocumentDetectionDaoMongo(@Named("mongo.db") AppMongoDatabase db) {
        this.pages = db.get(COLLECTION);
    }

    /**
     * Package-level access for the stale-page delete in DocumentBeanDaoMongo.
     */
    MongoCollection collection() {
        return pages;
    }

    @Override
    public void save(RPage page) {
        pages.save(page);
    }

    @Override
    public Iterable<RPage> getByBeanId(String beanId) {
        // Returns the bean's pages in ascending index order, copied into a list.
        return Lists.newArrayList((Iterable<RPage>) pages.find("{beanId: #}", beanId).sort("{index: 1}").as(RPage.class));
    }

    @Override
    public void removeByBeanId(String beanId) {
        pages.remove("{beanId: #}", beanId);
    }
}
