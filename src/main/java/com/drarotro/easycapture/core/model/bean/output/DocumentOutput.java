/*
 * Records one output attempt. The JSON kind property picks the class, so "DMS" reads as
 * DocumentOutputDMS and a missing kind gives this class.
 */
package com.drarotro.easycapture.core.model.bean.output;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;

/**
 * Result of sending a document to one output (e.g. "FOLDER", "DMS").
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "kind", defaultImpl = DocumentOutput.class)
@JsonSubTypes({@JsonSubTypes.Type(value = DocumentOutputDMS.class, name = "DMS")})
public class DocumentOutput {
    public enum STATE {
        SENT, FAILED;
    }

    private String type;
    private STATE state;
    private Date date;

    public DocumentOutput() {
    }

    // Dates the outcome with the time it is built. The empty constructor leaves every field null
    // for Jackson to fill.
    public DocumentOutput(String type, DocumentOutput.STATE state) {
        this.type = type;
        this.state = state;
        this.date = new Date();
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public STATE getState() { return state; }
    public void setState(STATE state) { this.state = state; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
}
