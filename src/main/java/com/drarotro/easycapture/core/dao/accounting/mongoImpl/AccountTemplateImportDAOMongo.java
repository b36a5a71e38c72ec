package com.drarotro.easycapture.core.dao.accounting.mongoImpl;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;
import org.jongo.MongoCollection;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.accounting.imports.AccountsTemplateImport;
import com.drarotro.easycapture.core.dao.accounting.AccountTemplateImportDAO;

/**
 * Import templates in the "accountTemplatesImport" collection, their kind in "type".
 */
public class AccountTemplateImportDAOMongo implements AccountTemplateImportDAO {

    private final MongoCollection templates;

    @Inject
    public AccountTemplateImportDAOMongo(@Named("mongo.db") AppMongoDatabase db) {
        this.templates = db.get("accountTemplatesImport");
    }

    @Override
    public void delete(String id) {
        templates.remove(new ObjectId(id));
    }

    @Override
    public void save(AccountsTemplateImport template) {
        if (template.getIsDefault()) templates.update("{isDefault: true}").multi().with("{$set: {isDefault: false}}");
        templates.save(template);
    }

    @Override
    public boolean changeTemplateUsed(String id) {
        if (getByID(id) == null) return false;
        templates.update("{isDefault: true}").multi().with("{$set: {isDefault: false}}");
        templates.update(new ObjectId(id)).with("{$set: {isDefault: true}}");
        return true;
    }

    @Override
    public <T extends AccountsTemplateImport> Iterable<T> getByType(Class<T> type) {
        List<T> result = new ArrayList<>();
        templates.find("{type: #}", type.getSimpleName()).as(type).forEach(result::add);
        return result;
    }

    @Override
    public AccountsTemplateImport getDefault() {
        return templates.findOne("{isDefault: true}").as(AccountsTemplateImport.class);
    }

    @Override
    public AccountsTemplateImport getByID(String id) {
        return id != null && ObjectId.isValid(id) ? templates.findOne(new ObjectId(id)).as(AccountsTemplateImport.class) : null;
    }

    @Override
    public Iterable<AccountsTemplateImport> getAll() {
        List<AccountsTemplateImport> result = new ArrayList<>();
        templates.find().as(AccountsTemplateImport.class).forEach(result::add);
        return result;
    }
}
