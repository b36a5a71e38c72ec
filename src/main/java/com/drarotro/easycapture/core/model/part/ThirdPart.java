package com.drarotro.easycapture.core.model.part;

import com.drarotro.easycapture.core.accounting.entries.TemplateAccountEntry;
import com.drarotro.easycapture.core.model.part.value.ValueInfo;
import com.drarotro.easycapture.core.template.Template;
import com.drarotro.easycapture.core.template.ThirdPartTemplate;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

/**
 * A supplier or customer of a buyer: its identifier values (SIRET, VAT number...), its own
 * templates and its accounting entry templates. A new ThirdPart() is the "not found" third part.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdPart extends AThirdPart {
    @MongoObjectId
    @MongoId
    private String id;
    private String buyerId;
    private List<ValueInfo> values = new ArrayList<>();
    private List<Template> templates = new ArrayList<>();
    private ThirdPartTemplate thirdPartTemplate;
    private List<TemplateAccountEntry> templateAccountEntry = new ArrayList<>();
    private String defaultAccountTemplate;

    public ThirdPart() {
    }

    @Override
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBuyerId() { return buyerId; }
    public void setBuyerId(String buyerId) { this.buyerId = buyerId; }
    public List<ValueInfo> getValues() { return values; }
    public void setValues(List<ValueInfo> values) { this.values = values; }
    public List<Template> getTemplates() { return templates; }
    public void setTemplates(List<Template> templates) { this.templates = templates; }
    public ThirdPartTemplate getThirdPartTemplate() { return thirdPartTemplate; }
    public void setThirdPartTemplate(ThirdPartTemplate thirdPartTemplate) { this.thirdPartTemplate = thirdPartTemplate; }
    public List<TemplateAccountEntry> getTemplateAccountEntry() { return templateAccountEntry; }
    public void setTemplateAccountEntry(List<TemplateAccountEntry> templateAccountEntry) { this.templateAccountEntry = templateAccountEntry; }
    public String getDefaultAccountTemplate() { return defaultAccountTemplate; }
    public void setDefaultAccountTemplate(String defaultAccountTemplate) { this.defaultAccountTemplate = defaultAccountTemplate; }

    /** Sets the default accounting entry template (same as setDefaultAccountTemplate). */
    public void setDefaultTemplate(String defaultAccountTemplate) {
        this.defaultAccountTemplate = defaultAccountTemplate;
    }

    /** True for the "not found" third part: no id and no name. */
    public boolean knowIfEmpty() {
        return id == null && (getName() == null || getName().isEmpty());
    }

    /** Its own template with this id, or null. */
    public Template getTemplateById(String templateId) {
        if (templates == null || templateId == null) {
            return null;
        }
        return templates.stream().filter(t -> templateId.equals(t.getId())).findFirst().orElse(null);
    }

    /** Its stored value for this extractor id, or null. */
    public ValueInfo getValueInfo(String extractorId) {
        if (values == null) {
            return null;
        }
        return values.stream().filter(v -> Objects.equals(extractorId, v.getId())).findFirst().orElse(null);
    }

    /** Keeps only the entry templates whose id is in the list (null list: keeps nothing). */
    public void keepTemplateAccountEntry(List<TemplateAccountEntry> toKeep) {
        List<String> ids = new ArrayList<>();
        if (toKeep != null) {
            toKeep.forEach(t -> ids.add(t.getId()));
        }
        templateAccountEntry.removeIf(t -> !ids.contains(t.getId()));
    }

    /** Adds the entry templates of the list whose id is not present yet. */
    public void addMissingTemplateAccountEntry(List<TemplateAccountEntry> entries) {
        if (entries == null) {
            return;
        }
        for (TemplateAccountEntry entry : entries) {
            if (templateAccountEntry.stream().noneMatch(t -> Objects.equals(t.getId(), entry.getId()))) {
                templateAccountEntry.add(entry);
            }
        }
    }

    /** Replaces the entry template having the same id, or adds it. */
    public void replaceOrAddTemplateAccountEntry(TemplateAccountEntry entry) {
        if (entry == null) {
            return;
        }
        templateAccountEntry.removeIf(t -> Objects.equals(t.getId(), entry.getId()));
        templateAccountEntry.add(entry);
    }
}
