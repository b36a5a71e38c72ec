package com.drarotro.easycapture.core.services.accounting;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accounts.Account;
import com.drarotro.easycapture.core.accounting.configuration.GeneralAccountingConfiguration;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.accounting.entries.TemplateAccountEntry;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.model.Autocomplete;
import com.drarotro.easycapture.core.model.users.User;

public class AccountService {
    public String editAccount(Account account, boolean createNewSupliers, User user) { return null; }
    public List<Account> getAccountsByAutocomplete(String buyerId, String textToSearch, int nbMax, int page, Autocomplete.SearchMode mode, String type) { return null; }
    public GeneralAccountingConfiguration getAccountingConfiguration() { return null; }
    public void editAccountingConfiguration(GeneralAccountingConfiguration p0) { }
    public TemplateAccountEntry changeTemplateAccountEntries(TemplateAccountEntry p0, AccountEntry p1, String buyerId, FlatDocumentIndexes p3) { return null; }
}
