package com.drarotro.easycapture.core.model.rdocument;

import com.drarotro.easycapture.core.model.physical.Rectangle;

/**
 * One OCR'd word with its box on the page.
 */
public class RWord {
    private String text;
    private Rectangle rectangle;

    public RWord() {
    }

    public RWord(String text, Rectangle rectangle) {
        this.text = text;
        this.rectangle = rectangle;
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public Rectangle getRectangle() { return rectangle; }
    public void setRectangle(Rectangle rectangle) { this.rectangle = rectangle; }

    /** The word text, never null. */
    public String text() {
        return text == null ? "" : text;
    }

    /** True when the centre of the word lies inside the zone. */
    public boolean isInRectangle(Rectangle zone) {
        if (zone == null || rectangle == null) {
            return false;
        }
        return zone.containsPoint((rectangle.getX1() + rectangle.getX2()) / 2, (rectangle.getY1() + rectangle.getY2()) / 2);
    }
}
