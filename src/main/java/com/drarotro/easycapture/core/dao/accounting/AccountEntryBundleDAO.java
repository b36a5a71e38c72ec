package com.drarotro.easycapture.core.dao.accounting;

import java.util.List;

import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;

/**
 * Bundles of account entries; the bundles read are given with their entries loaded.
 */
public interface AccountEntryBundleDAO {

    /** Null when unknown. */
    AccountEntryBundle getByID(String id);

    /**
     * The open bundle (WAITING, not handed to the client) of this buyer, period and ledger whose
     * source bundle is modifiedBundleId (null or empty: no source); null when none.
     */
    AccountEntryBundle getGoodBundleForAccountEntry(String buyerId, FinancialPeriod financialPeriod, Ledger ledger, String modifiedBundleId);

    /** The buyer's bundles in this state (EMPTY: any state), newest first. */
    List<AccountEntryBundle> getByBuyer(String buyerId, AccountEntryBundle.STATE state);

    /** Ids of the buyer's bundles in this state. */
    List<String> getIds(String buyerId, AccountEntryBundle.STATE state);

    /** Inserts (and sets the id) or replaces; the loaded entries are not stored. */
    void save(AccountEntryBundle bundle);

    void delete(String id);
}
