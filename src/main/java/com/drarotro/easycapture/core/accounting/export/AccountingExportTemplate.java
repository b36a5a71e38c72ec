package com.drarotro.easycapture.core.accounting.export;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A template describing how bundles of entries are exported to the accounting software. Its kind
 * travels in the JSON as "type" (the simple class name). One template is the default (used) one.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = AccountingExportTemplateTxtCSV.class, name = "AccountingExportTemplateTxtCSV"),
        @JsonSubTypes.Type(value = AccountingExportTemplateSageOM.class, name = "AccountingExportTemplateSageOM")})
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AccountingExportTemplate {

    @MongoObjectId
    @MongoId
    private String id;
    private String name;
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null || id.isEmpty() ? null : id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
