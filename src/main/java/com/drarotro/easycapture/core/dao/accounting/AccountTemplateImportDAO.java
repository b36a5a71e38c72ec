package com.drarotro.easycapture.core.dao.accounting;

import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImport;

/**
 * Accounts import templates.
 */
public interface AccountTemplateImportDAO {

    void delete(String id);

    /** Inserts (and sets the id) or replaces; a default template becomes the only default one. */
    void save(AccountsTemplateImport template);

    /** Makes this template the only default one; false when unknown. */
    boolean changeTemplateUsed(String id);

    /** The templates of this kind. */
    <T extends AccountsTemplateImport> Iterable<T> getByType(Class<T> type);

    /** Null when none. */
    AccountsTemplateImport getDefault();

    /** Null when unknown. */
    AccountsTemplateImport getByID(String id);

    Iterable<AccountsTemplateImport> getAll();
}
