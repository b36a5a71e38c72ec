/*
 * Stores the keyword sets, one per buyer, each found by its buyerId field. save inserts or updates
 * a set by its id.
 */
package com.drarotro.easycapture.core.dao.corporate.keyword.mongoImpl;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.corporate.keyword.KeywordDAO;
import com.drarotro.easycapture.core.model.part.keyword.Keywords;

import javax.inject.Inject;
import javax.inject.Named;

import org.jongo.MongoCollection;

/**
 * Keyword sets in collection KEYWORDS, one per buyer.
 */
public class KeywordDAOMongo implements KeywordDAO {
    public static final String COLLECTION = "KEYWORDS";

    private final MongoCollection keywords;

    @Inject
    public KeywordDAOMongo(@Named("mongo.db") AppMongoDatabase db) {
        this.keywords = db.get(COLLECTION);
    }

    @Override
    public Keywords getKeywordsByBuyerId(String buyerId) {
        // Gives null when the buyer has no keyword set. If several exist, the first found is
        // returned.
        return keywords.findOne("{buyerId: #}", buyerId).as(Keywords.class);
    }

    @Override
    public void save(Keywords keywordSet) {
        keywords.save(keywordSet);
    }
}
