package com.drarotro.easycapture.core.business.flatDetections;

import com.drarotro.easycapture.core.model.physical.Rectangle;

/**
 * A flat index value with the raw OCR text (space-joined words) found inside its box.
 */
public class DetectionUnitSource extends DetectionUnit {
    private String source;

    public DetectionUnitSource() {
    }

    public DetectionUnitSource(String text, Rectangle rectangle, String source) {
        super(text, rectangle);
        this.source = source;
    }

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
}
