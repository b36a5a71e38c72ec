package com.drarotro.easycapture.core.dao.accounting;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;

public interface AccountEntryDAO {
    Iterable<Ledger> getAllLedgerExist(String buyerId);
    Iterable<FinancialPeriod> getAllFinancialPeriodExist(String buyerId);
    AccountEntry getLastFromDocumentBean(String documentBeanId);
    void deleteCurrentAccountEntryByDocummentBean(String documentBeanId);
    Iterable<AccountEntry> getAlreadyModifiedEntry(AccountEntry p0);
    void save(AccountEntry p0);
}
