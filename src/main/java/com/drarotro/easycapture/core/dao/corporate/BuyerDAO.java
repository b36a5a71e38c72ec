package com.drarotro.easycapture.core.dao.corporate;

import com.drarotro.easycapture.core.model.part.Buyer;

import java.util.List;

/**
 * Stores the buyers.
 */
public interface BuyerDAO {
    /** The buyer, or null. */
    Buyer getBuyerById(String buyerId);

    /** Every buyer, by name. */
    List<Buyer> getAllBuyers();

    /** Inserts (the buyer gets its id) or updates the buyer. */
    void save(Buyer buyer);

    void remove(String buyerId);
}
