package com.drarotro.easycapture.core.dao.accounting;

import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplate;

/**
 * Accounting export templates.
 */
public interface AccountingTemplateExportDAO {

    /** The templates of this kind. */
    <T extends AccountingExportTemplate> Iterable<T> getByType(Class<T> type);

    void delete(String id);

    /** Makes this template the only default one; false when unknown. */
    boolean changeTemplateUsed(String id);

    /** Null when none. */
    AccountingExportTemplate getDefault();

    /** Inserts (and sets the id) or replaces; a default template becomes the only default one. */
    void save(AccountingExportTemplate template);

    Iterable<AccountingExportTemplate> getAll();
}
