package com.drarotro.easycapture.core.dao.accounting;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImport;

public interface AccountTemplateImportDAO {
    void delete(String id);
    void save(AccountsTemplateImport p0);
    boolean changeTemplateUsed(String id);
    <T extends AccountsTemplateImport> Iterable<T> getByType(Class<T> type);
    AccountsTemplateImport getDefault();
    AccountsTemplateImport getByID(String id);
    Iterable<AccountsTemplateImport> getAll();
}
