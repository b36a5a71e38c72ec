package com.drarotro.easycapture.core.dao.accounting;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;

public interface AccountEntryBundleDAO {
    AccountEntryBundle getByID(String id);
    AccountEntryBundle getGoodBundleForAccountEntry(String buyerId, FinancialPeriod p1, Ledger p2, String modifiedBundleId);
    void save(AccountEntryBundle p0);
}
