package com.drarotro.easycapture.core.dao.accounting.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;
import com.drarotro.easycapture.core.dao.accounting.AccountEntryBundleDAO;

public class AccountEntryBundleDAOMongo implements com.drarotro.easycapture.core.dao.accounting.AccountEntryBundleDAO {
    public AccountEntryBundle getByID(String id) { return null; }
    public AccountEntryBundle getGoodBundleForAccountEntry(String buyerId, FinancialPeriod p1, Ledger p2, String modifiedBundleId) { return null; }
    public void save(AccountEntryBundle p0) { }
}
