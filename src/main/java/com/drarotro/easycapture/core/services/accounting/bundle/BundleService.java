package com.drarotro.easycapture.core.services.accounting.bundle;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.model.exceptions.OBException;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.accounting.export.ExportedBundle;

public class BundleService {
    public boolean deleteAccountEntries(List<String> accountEntryIds, User user) throws OBException { return false; }
    public boolean deleteAccountEntries(Iterable<AccountEntry> accountEntries, User user) throws OBException { return false; }
    public boolean deleteBundle(AccountEntryBundle bundle, User user) { return false; }
    public boolean exportBundleSuccess(String bundleId, User user) { return false; }
    public boolean exportBundleFailed(String bundleId, User user) { return false; }
    public Object getCurrentBundles(String buyerId, FinancialPeriod financial, Ledger ledger) { return null; }
    public Object getBundles(String buyerId, String limit, String page, FinancialPeriod financialPeriodOrNull, Ledger ledgerOrNull, AccountEntryBundle.STATE state) { return null; }
    public ExportedBundle export(AccountEntryBundle bundle, User user, int nbStartPieceNumber) { return null; }
}
