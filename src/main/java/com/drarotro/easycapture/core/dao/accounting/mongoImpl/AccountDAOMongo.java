package com.drarotro.easycapture.core.dao.accounting.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accounts.Account;
import com.drarotro.easycapture.core.dao.accounting.AccountDAO;

public class AccountDAOMongo implements com.drarotro.easycapture.core.dao.accounting.AccountDAO {
    public List<Account> getAccountsByBuyerID(String buyerId, String filter, int limit, int page) { return null; }
    public void deleteAccountsByBuyerID(String buyerId) { }
    public void delete(String accountId) { }
}
