/*
 * Stores third parts, each linked to its buyer by the buyerId field. The listing and the name
 * search both filter by buyer and optional type, sort by name and may be limited.
 * updateStatusByBuyer changes the status of all of a buyer's third parts in one multi-update.
 */
package com.drarotro.easycapture.core.dao.corporate.mongoImpl;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.corporate.ThirdPartDAO;
import com.drarotro.easycapture.core.model.Autocomplete;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;
import org.jongo.Find;
import org.jongo.MongoCollection;

/**
 * Third parts in collection THIRD_PARTS, linked to their buyer by buyerId.
 */
public class ThirdPartDAOMongo implements ThirdPartDAO {
    public static final String COLLECTION = "THIRD_PARTS";

    private final MongoCollection thirdParts;

    @Inject
    public ThirdPartDAOMongo(@Named("mongo.db") AppMongoDatabase db) {
        this.thirdParts = db.get(COLLECTION);
    }

    @Override
    public ThirdPart getThirdPartByID(String thirdPartId) {
        if (thirdPartId == null || !ObjectId.isValid(thirdPartId)) {
            return null;
        }
        return thirdParts.findOne(new ObjectId(thirdPartId)).as(ThirdPart.class);
    }

    @Override
    public List<ThirdPart> getThirdPartsByBuyer(String buyerId, AThirdPart.THIRD_PART_TYPE type, int limit, int page) {
        // A null type adds no type criterion.
        Find find = type == null ? thirdParts.find("{buyerId: #}", buyerId) : thirdParts.find("{buyerId: #, type: #}", buyerId, type);
        find.sort("{name: 1}");
        if (limit > 0) {
            // A negative page counts as 0. For example, limit 10 and page 3 skip 30. A limit of 0
            // or less returns all matches.
            find.skip(Math.max(page, 0) * limit).limit(limit);
        }
        return Lists.newArrayList((Iterable<ThirdPart>) find.as(ThirdPart.class));
    }

    @Override
    public List<ThirdPart> getThirdPartsByName(String buyerId, String text, int nbMax, Autocomplete.SearchMode mode, AThirdPart.THIRD_PART_TYPE type) {
        // Pattern.quote makes the text match literally. In START_WITH mode, "ab" gives ^\Qab\E,
        // which matches names starting with "ab" in any case. Other modes match the text anywhere
        // in the name. A null text matches every name.
        String regex = (mode == Autocomplete.SearchMode.START_WITH ? "^" : "") + Pattern.quote(text == null ? "" : text);
        Find find = type == null ? thirdParts.find("{buyerId: #, name: {$regex: #, $options: 'i'}}", buyerId, regex)
            : thirdParts.find("{buyerId: #, name: {$regex: #, $options: 'i'}, type: #}", buyerId, regex, type);
        find.sort("{name: 1}");
        if (nbMax > 0) {
            // An nbMax of 0 or less returns every match.
            find.limit(nbMax);
        }
        return Lists.newArrayList((Iterable<ThirdPart>) find.as(ThirdPart.class));
    }

    @Override
    public void save(ThirdPart thirdPart) {
        thirdParts.save(thirdPart);
    }

    @Override
    public void remove(String thirdPartId) {
        if (thirdPartId != null && ObjectId.isValid(thirdPartId)) {
            thirdParts.remove(new ObjectId(thirdPartId));
        }
    }

    @Override
    public int updateStatusByBuyer(String buyerId, AThirdPart.STATUS_CORPORATE status) {
        // Returns the number of third parts updated.
        return thirdParts.update("{buyerId: #}", buyerId).multi().with("{$set: {status: #}}", status).getN();
    }
}
