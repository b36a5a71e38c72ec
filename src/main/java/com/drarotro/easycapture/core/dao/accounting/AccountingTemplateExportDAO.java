package com.drarotro.easycapture.core.dao.accounting;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplate;

public interface AccountingTemplateExportDAO {
    <T extends AccountingExportTemplate> Iterable<T> getByType(Class<T> type);
    void delete(String id);
    boolean changeTemplateUsed(String id);
    AccountingExportTemplate getDefault();
    void save(AccountingExportTemplate p0);
    Iterable<AccountingExportTemplate> getAll();
}
