package com.drarotro.easycapture.core.business.flatDetections;

import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A text of a flat index (its marker or its value) and its box on the page.
 * A DetectionUnitSource also carries the OCR words read inside the box; read back from JSON it is
 * a plain DetectionUnit (the source is made again when the document is shown).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetectionUnit {
    private String text;
    private Rectangle rectangle;

    public DetectionUnit() {
    }

    public DetectionUnit(String text, Rectangle rectangle) {
        this.text = text;
        this.rectangle = rectangle;
    }

    public Rectangle getRectangle() { return rectangle; }
    public void setRectangle(Rectangle rectangle) { this.rectangle = rectangle; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
