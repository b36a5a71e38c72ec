package com.drarotro.easycapture.core.dao.accounting.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryDAO;

public class AccountEntryDAOMongo implements com.drarotro.easycapture.core.dao.accounting.AccountEntryDAO {
    public Iterable<Ledger> getAllLedgerExist(String buyerId) { return null; }
    public Iterable<FinancialPeriod> getAllFinancialPeriodExist(String buyerId) { return null; }
    public AccountEntry getLastFromDocumentBean(String documentBeanId) { return null; }
    public void deleteCurrentAccountEntryByDocummentBean(String documentBeanId) { }
    public Iterable<AccountEntry> getAlreadyModifiedEntry(AccountEntry p0) { return null; }
    public void save(AccountEntry p0) { }
}
