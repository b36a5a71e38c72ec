package com.drarotro.easycapture.core.dao.accounting.mongoImpl;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;
import org.jongo.MongoCollection;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.accounting.export.AccountingExportTemplate;
import com.drarotro.easycapture.core.dao.accounting.AccountingTemplateExportDAO;

/**
 * Export templates in the "accountTemplatesExport" collection, their kind in "type".
 */
public class AccountingTemplateExportDAOMongo implements AccountingTemplateExportDAO {

    private final MongoCollection templates;

    @Inject
    public AccountingTemplateExportDAOMongo(@Named("mongo.db") AppMongoDatabase db) {
        this.templates = db.get("accountTemplatesExport");
    }

    @Override
    public <T extends AccountingExportTemplate> Iterable<T> getByType(Class<T> type) {
        List<T> result = new ArrayList<>();
        templates.find("{type: #}", type.getSimpleName()).as(type).forEach(result::add);
        return result;
    }

    @Override
    public void delete(String id) {
        templates.remove(new ObjectId(id));
    }

    @Override
    public boolean changeTemplateUsed(String id) {
        if (id == null || !ObjectId.isValid(id) || templates.count("{_id: #}", new ObjectId(id)) == 0) return false;
        templates.update("{isDefault: true}").multi().with("{$set: {isDefault: false}}");
        templates.update(new ObjectId(id)).with("{$set: {isDefault: true}}");
        return true;
    }

    @Override
    public AccountingExportTemplate getDefault() {
        return templates.findOne("{isDefault: true}").as(AccountingExportTemplate.class);
    }

    @Override
    public void save(AccountingExportTemplate template) {
        if (template.getIsDefault()) templates.update("{isDefault: true}").multi().with("{$set: {isDefault: false}}");
        templates.save(template);
    }

    @Override
    public Iterable<AccountingExportTemplate> getAll() {
        List<AccountingExportTemplate> result = new ArrayList<>();
        templates.find().as(AccountingExportTemplate.class).forEach(result::add);
        return result;
    }
}
