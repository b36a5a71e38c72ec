package com.drarotro.easycapture.core.dao.accounting;

import java.util.List;
import java.util.regex.Pattern;

import com.drarotro.easycapture.core.accounting.accounts.Account;

/**
 * Accounts of the buyers' charts of accounts.
 */
public interface AccountDAO {

    /**
     * The buyer's accounts sorted by number; filter "_" (or empty) means all, else the accounts whose
     * number or label contains it. limit 0: no limit; page is 0-based.
     */
    List<Account> getAccountsByBuyerID(String buyerId, String filter, int limit, int page);

    /** The buyer's accounts whose number or label matches the pattern, of this type when not null. */
    List<Account> search(String buyerId, Pattern pattern, String type, int limit, int page);

    Account getByNumber(String buyerId, String number);

    void save(Account account);

    void deleteAccountsByBuyerID(String buyerId);

    void delete(String accountId);
}
