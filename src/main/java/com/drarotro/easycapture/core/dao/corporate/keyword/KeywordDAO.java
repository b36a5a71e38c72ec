package com.drarotro.easycapture.core.dao.corporate.keyword;

import com.drarotro.easycapture.core.model.part.keyword.Keywords;

/**
 * Stores the keyword set of each buyer.
 */
public interface KeywordDAO {
    /** The keyword set of the buyer, or null. */
    Keywords getKeywordsByBuyerId(String buyerId);

    /** Inserts or updates a keyword set. */
    void save(Keywords keywords);
}
