/*
 * Counts a buyer's account entries that are still to be exported, by asking the bundle store for
 * the ids of the buyer's exported bundles and then the entry store for entries outside those
 * bundles.
 */
package com.drarotro.easycapture.core.services.accounting;

import javax.inject.Inject;

import org.bson.types.ObjectId;

import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryBundleDAO;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryDAO;

/**
 * Queries over the account entries.
 */
public class AccountEntryService {

    private final AccountEntryDAO entryDAO;
    private final AccountEntryBundleDAO bundleDAO;

    @Inject
    public AccountEntryService(AccountEntryDAO entryDAO, AccountEntryBundleDAO bundleDAO) {
        this.entryDAO = entryDAO;
        this.bundleDAO = bundleDAO;
    }

    /** Number of the buyer's entries that are in no exported bundle. */
    public long getNbUnexportedEntriesByBuyer(ObjectId buyerId) {
        // Both stores take the buyer as a hex string, not as an ObjectId.
        String buyer = buyerId.toHexString();
        // The ids of the buyer's EXPORTED bundles are fetched first, and entries in bundles of any
        // other state still count.
        return entryDAO.countByBuyerOutsideBundles(buyer, bundleDAO.getIds(buyer, AccountEntryBundle.STATE.EXPORTED));
    }
}
