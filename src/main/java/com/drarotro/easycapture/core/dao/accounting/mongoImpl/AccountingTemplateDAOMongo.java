package com.drarotro.easycapture.core.dao.accounting.mongoImpl;

import java.util.ArrayList;
import java.util.List;

import org.bson.types.ObjectId;
import org.jongo.MongoCollection;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.accounting.AccountingTemplate;

/**
 * Templates of one collection, their kind in "type"; at most one of them is the default one.
 * @param <T> the base type of the templates
 */
abstract class AccountingTemplateDAOMongo<T extends AccountingTemplate> {

    private final MongoCollection templates;
    private final Class<T> baseType;

    AccountingTemplateDAOMongo(AppMongoDatabase db, String collectionName, Class<T> baseType) {
        this.templates = db.get(collectionName);
        this.baseType = baseType;
    }

    public void delete(String id) {
        templates.remove(new ObjectId(id));
    }

    /** Inserts (and sets the id) or replaces; a default template becomes the only default one. */
    public void save(T template) {
        if (template.getIsDefault()) templates.update("{isDefault: true}").multi().with("{$set: {isDefault: false}}");
        templates.save(template);
    }

    /** Makes this template the only default one; false when unknown. */
    public boolean changeTemplateUsed(String id) {
        if (id == null || !ObjectId.isValid(id) || templates.count("{_id: #}", new ObjectId(id)) == 0) return false;
        templates.update("{isDefault: true}").multi().with("{$set: {isDefault: false}}");
        templates.update(new ObjectId(id)).with("{$set: {isDefault: true}}");
        return true;
    }

    public <K extends T> Iterable<K> getByType(Class<K> type) {
        List<K> result = new ArrayList<>();
        templates.find("{type: #}", type.getSimpleName()).as(type).forEach(result::add);
        return result;
    }

    public T getDefault() {
        return templates.findOne("{isDefault: true}").as(baseType);
    }

    public T getByID(String id) {
        return id != null && ObjectId.isValid(id) ? templates.findOne(new ObjectId(id)).as(baseType) : null;
    }

    public Iterable<T> getAll() {
        List<T> result = new ArrayList<>();
        templates.find().as(baseType).forEach(result::add);
        return result;
    }
}
