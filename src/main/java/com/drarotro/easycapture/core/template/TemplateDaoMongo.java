/*
 * Keeps generic templates and third-part templates in two Jongo collections, one per kind, each
 * handle fetched once in the constructor. Every query binds its argument through Jongo's #
 * placeholder, so ids and enum values are not spliced into the query text. The two save methods
 * give a template without an id a new ObjectId hex string first, so the caller's object holds the
 * id that was stored.
 */
package com.drarotro.easycapture.core.template;

import com.drarotro.common.db.AppMongoDatabase;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.bson.types.ObjectId;
import org.jongo.MongoCollection;

/**
 * Templates in collection TEMPLATES, third-part templates in THIRD_PART_TEMPLATES. Ids are
 * strings (new ones are ObjectId hex strings).
 */
public class TemplateDaoMongo implements TemplateDao {
    public static final String COLLECTION = "TEMPLATES";
    public static final String THIRD_PART_COLLECTION = "THIRD_PART_TEMPLATES";

    private final MongoCollection templates;
    private final MongoCollection thirdPartTemplates;

    @Inject
    public TemplateDaoMongo(@Named("mongo.db") AppMongoDatabase db) {
        this.templates = db.get(COLLECTION);
        this.thirdPartTemplates = db.get(THIRD_PART_COLLECTION);
    }

    @Override
    public Template getTemplateById(String templateId) {
        return templates.findOne("{_id: #}", templateId).as(Template.class);
    }

    @Override
    public Template getDefaultTemplateByType(DocumentType documentType) {
        // The default is found by both the isDefault flag and the document type; if several
        // documents match, findOne returns just one of them.
        return templates.findOne("{isDefault: true, documentType: #}", documentType).as(Template.class);
    }

    @Override
    public List<Template> getTemplatesByType(DocumentType documentType) {
        // The result of find(...).as is iterated, and Lists.newArrayList reads it all into a list.
        return Lists.newArrayList((Iterable<Template>) templates.find("{documentType: #}", documentType).as(Template.class));
    }

    @Override
    public List<Template> getAllTemplates() {
        return Lists.newArrayList((Iterable<Template>) templates.find().as(Template.class));
    }

    @Override
    public void save(Template template) {
        if (template.getId() == null) {
            // The id is set on the caller's template before saving, so the caller can use it at
            // once.
            template.setId(new ObjectId().toHexString());
        }
        templates.save(template);
    }

    @Override
    public void remove(String templateId) {
        // Only this collection is touched; the copies held by buyers and third parts stay as they
        // are.
        templates.remove("{_id: #}", templateId);
    }

    @Override
    public ThirdPartTemplate getThirdPartTemplateById(String templateId) {
        return thirdPartTemplates.findOne("{_id: #}", templateId).as(ThirdPartTemplate.class);
    }

    @Override
    public ThirdPartTemplate getDefaultThirdPartTemplateByType(DocumentType documentType) {
        return thirdPartTemplates.findOne("{isDefault: true, documentType: #}", documentType).as(ThirdPartTemplate.class);
    }

    @Override
    public void save(ThirdPartTemplate template) {
        if (template.getId() == null) {
            template.setId(new ObjectId().toHexString());
        }
        thirdPartTemplates.save(template);
    }
}
