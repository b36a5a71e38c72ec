package com.drarotro.easycapture.core.accounting.export;

import com.drarotro.easycapture.core.accounting.AccountingTemplate;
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
public abstract class AccountingExportTemplate extends AccountingTemplate {
}
