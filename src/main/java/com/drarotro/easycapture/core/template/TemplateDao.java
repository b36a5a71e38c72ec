package com.drarotro.easycapture.core.template;

import java.util.List;

/**
 * Stores the generic index templates and the generic third-part templates (the templates of
 * buyers and third parts are stored with them).
 */
public interface TemplateDao {
    /** The template, or null. */
    Template getTemplateById(String templateId);

    /** The default generic template of the document type, or null. */
    Template getDefaultTemplateByType(DocumentType documentType);

    /** The generic templates of the document type. */
    List<Template> getTemplatesByType(DocumentType documentType);

    List<Template> getAllTemplates();

    /** Inserts (the template gets an id when it has none) or updates the template. */
    void save(Template template);

    void remove(String templateId);

    /** The third-part template, or null. */
    ThirdPartTemplate getThirdPartTemplateById(String templateId);

    /** The default third-part template of the document type, or null. */
    ThirdPartTemplate getDefaultThirdPartTemplateByType(DocumentType documentType);

    /** Inserts (the template gets an id when it has none) or updates the third-part template. */
    void save(ThirdPartTemplate template);
}
