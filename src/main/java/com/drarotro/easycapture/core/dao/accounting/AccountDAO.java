package com.drarotro.easycapture.core.dao.accounting;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accounts.Account;

public interface AccountDAO {
    List<Account> getAccountsByBuyerID(String buyerId, String filter, int limit, int page);
    void deleteAccountsByBuyerID(String buyerId);
    void delete(String accountId);
}
