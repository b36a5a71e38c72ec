package com.drarotro.easycapture.core.model.docData;

import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * An OCR'd text fragment found by an extractor (a value or its marker), with its box and page.
 */
public class Value {
    public String text;
    public Rectangle rectangle;
    /** 1-based page number; 0 when unknown. */
    public int numPage;
    /** The OCR element the text comes from (RWord, RLine...), kept in memory only. */
    @JsonIgnore
    public Object element;

    public Value() {
    }

    public Value(String text, Object element, int numPage, Rectangle rectangle) {
        this.text = text;
        this.element = element;
        this.numPage = numPage;
        this.rectangle = rectangle;
    }
}
