package com.drarotro.easycapture.core.dao.accounting.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImport;
import com.drarotro.easycapture.core.dao.accounting.AccountTemplateImportDAO;

public class AccountTemplateImportDAOMongo implements com.drarotro.easycapture.core.dao.accounting.AccountTemplateImportDAO {
    public void delete(String id) { }
    public void save(AccountsTemplateImport p0) { }
    public boolean changeTemplateUsed(String id) { return false; }
    public <T extends AccountsTemplateImport> Iterable<T> getByType(Class<T> type) { return null; }
    public AccountsTemplateImport getDefault() { return null; }
    public AccountsTemplateImport getByID(String id) { return null; }
    public Iterable<AccountsTemplateImport> getAll() { return null; }
}
