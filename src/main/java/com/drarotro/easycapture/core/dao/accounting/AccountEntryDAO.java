package com.drarotro.easycapture.core.dao.accounting;

import java.util.List;

import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;

/**
 * Account entries made from validated documents.
 */
public interface AccountEntryDAO {

    /** Ledgers of the buyer's entries (one per entry, duplicates included). */
    Iterable<Ledger> getAllLedgerExist(String buyerId);

    /** Financial periods of the buyer's entries (one per entry, duplicates included). */
    Iterable<FinancialPeriod> getAllFinancialPeriodExist(String buyerId);

    /** The document's latest entry, null when none. */
    AccountEntry getLastFromDocumentBean(String documentBeanId);

    /** Deletes the document's entries that are in no bundle yet. */
    void deleteCurrentAccountEntryByDocummentBean(String documentBeanId);

    /** Other copies made from the same source entry as this one (or from this one). */
    Iterable<AccountEntry> getAlreadyModifiedEntry(AccountEntry entry);

    /** Inserts (and sets the id) or replaces. */
    void save(AccountEntry entry);

    AccountEntry getById(String id);

    /** The entries of these ids, in the same order (unknown ids skipped). */
    List<AccountEntry> getByIds(List<String> ids);

    List<AccountEntry> getByBuyer(String buyerId);

    void delete(String id);

    /** Number of the buyer's entries whose bundle is none of these. */
    long countByBuyerOutsideBundles(String buyerId, List<String> bundleIds);
}
