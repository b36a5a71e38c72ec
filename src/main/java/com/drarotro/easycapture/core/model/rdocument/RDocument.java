package com.drarotro.easycapture.core.model.rdocument;

import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * OCR result of a document: its pages (RPage -> RLine -> RWord) and the searchable PDF the OCR
 * produced (a temporary file, never stored). Inside a stored DocumentBean only the rectangle is
 * kept; the pages live in their own collection.
 */
public class RDocument {
    private Rectangle rectangle;
    @JsonIgnore
    private List<RPage> element;
    @JsonIgnore
    private File pdf;

    public RDocument() {
    }

    public RDocument(Rectangle rectangle, List<RPage> pages) {
        this.rectangle = rectangle;
        this.element = pages;
    }

    /** The pages; null when the document was loaded without them. */
    public List<RPage> getElement() { return element; }
    public void setElement(List<RPage> element) { this.element = element; }
    public Rectangle getRectangle() { return rectangle; }
    public void setRectangle(Rectangle rectangle) { this.rectangle = rectangle; }
    public File getPDF() { return pdf; }
    public void setPDF(File pdf) { this.pdf = pdf; }

    public void addRPage(RPage page) {
        if (element == null) {
            element = new ArrayList<>();
        }
        element.add(page);
    }
}
