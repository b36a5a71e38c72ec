package com.drarotro.easycapture.core.accounting.bundle;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;

public class AccountEntryBundle {
    public enum STATE {
        EMPTY, EXPORTED, WAITING;
    }
    public AccountEntryBundle(String id, String buyerId, Object p2, Date p3, AccountEntryBundle.STATE p4, ArrayList<String> p5, String sourceBundleId, FinancialPeriod p7, boolean p8, Ledger p9) { }
    public List<AccountEntry> getListAccountEntries() { return null; }
    public String getId() { return null; }
    public AccountEntryBundle.STATE getState() { return null; }
    public boolean hasSameContext(AccountEntry p0) { return false; }
    public String getAccountEntryBundleSourceIfModified() { return null; }
    public void removeByDocumentBean(String documentBeanId) { }
    public void addAccountEntry(AccountEntry p0) { }
}
