/*
 * Describes one variable an export template may use: an id, a display label, the key written
 * between double braces, and the context its value is drawn from. All four fields are final and
 * set only by the constructor, so an instance cannot change once built.
 */
package com.drarotro.easycapture.core.accounting.export;

/**
 * A variable an export template can bind, as {{key}}.
 */
public class ExportVariableModel {

    /** What the variable's value is taken from. */
    public enum CONTEXT_VARIABLE {
        DOCUMENT, BUYER, ENTRY, THIRDPART, FINANCIALPERIOD, LEDGER, ACCOUNT, ANALYTICALBREAKDOWN;
    }

    private final String id;
    private final String label;
    private final String key;
    private final CONTEXT_VARIABLE context;

    public ExportVariableModel(String id, String label, String key, ExportVariableModel.CONTEXT_VARIABLE context) {
        this.id = id;
        this.label = label;
        this.key = key;
        this.context = context;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public CONTEXT_VARIABLE getContext() {
        return context;
    }
}
