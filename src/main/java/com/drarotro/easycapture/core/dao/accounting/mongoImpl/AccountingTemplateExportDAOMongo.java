package com.drarotro.easycapture.core.dao.accounting.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplate;
import com.drarotro.easycapture.core.dao.accounting.AccountingTemplateExportDAO;

public class AccountingTemplateExportDAOMongo implements com.drarotro.easycapture.core.dao.accounting.AccountingTemplateExportDAO {
    public <T extends AccountingExportTemplate> Iterable<T> getByType(Class<T> type) { return null; }
    public void delete(String id) { }
    public boolean changeTemplateUsed(String id) { return false; }
    public AccountingExportTemplate getDefault() { return null; }
    public void save(AccountingExportTemplate p0) { }
    public Iterable<AccountingExportTemplate> getAll() { return null; }
}
