package com.drarotro.easycapture.core.model.part.value;

/**
 * An identifier value of a third part (id = id of the extractor reading it, e.g. "SIRET").
 */
public class ValueInfo {
    private String id;
    private String value;

    public ValueInfo() {
    }

    public ValueInfo(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
