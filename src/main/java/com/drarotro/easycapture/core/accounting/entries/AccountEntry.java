package com.drarotro.easycapture.core.accounting.entries;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;

public class AccountEntry {
    public boolean isExport() { return false; }
    public String getDocumentBeanId() { return null; }
    public List<?> getLineAccountEntries() { return null; }
    public void cleanEntries() { }
    public void setDate(Date p0) { }
    public String getBundleID() { return null; }
    public void setExport(boolean p0) { }
    public void setAccountEntrySourceIfModified(String p0) { }
    public String getId() { return null; }
    public void setId(String p0) { }
    public String getBuyerID() { return null; }
    public FinancialPeriod getFinancialPeriod() { return null; }
    public Ledger getLedger() { return null; }
    public void setBundleID(String p0) { }
}
