/*
 * Stores buyers in one collection. Lookups and removals by id accept the id as a string and check
 * it first, and the full list is sorted by name.
 */
package com.drarotro.easycapture.core.dao.corporate.mongoImpl;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.corporate.BuyerDAO;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;
import org.jongo.MongoCollection;

/**
 * Buyers in collection BUYERS.
 */
public class BuyerDAOMongo implements BuyerDAO {
    public static final String COLLECTION = "BUYERS";

    private final MongoCollection buyers;

    @Inject
    public BuyerDAOMongo(@Named("mongo.db") AppMongoDatabase db) {
        this.buyers = db.get(COLLECTION);
    }

    @Override
    public Buyer getBuyerById(String buyerId) {
        // A null or malformed id gives null instead of throwing.
        if (buyerId == null || !ObjectId.isValid(buyerId)) {
            return null;
        }
        return buyers.findOne(new ObjectId(buyerId)).as(Buyer.class);
    }

    @Override
    public List<Buyer> getAllBuyers() {
        // Every buyer, by ascending name.
        return Lists.newArrayList((Iterable<Buyer>) buyers.find().sort("{name: 1}").as(Buyer.class));
    }

    @Override
    public void save(Buyer buyer) {
        buyers.save(buyer);
    }

    @Override
    public void remove(String buyerId) {
        // A null or malformed id is silently ignored.
        if (buyerId != null && ObjectId.isValid(buyerId)) {
            buyers.remove(new ObjectId(buyerId));
        }
    }
}
