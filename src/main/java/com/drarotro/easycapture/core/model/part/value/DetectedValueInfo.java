package com.drarotro.easycapture.core.model.part.value;

import com.drarotro.easycapture.core.model.physical.Rectangle;

import java.util.Objects;

/**
 * An identifier value found on a document: cleaned value (for matching), raw text, box and page.
 * Two detections are equal when their id and value are, wherever they were found.
 */
public class DetectedValueInfo extends ValueInfo {
    private String text;
    private Rectangle rectangle;
    private int numPage;

    public DetectedValueInfo() {
    }

    public DetectedValueInfo(String id, String value, String text, Rectangle rectangle, int numPage) {
        super(id, value);
        this.text = text;
        this.rectangle = rectangle;
        this.numPage = numPage;
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public Rectangle getRectangle() { return rectangle; }
    public void setRectangle(Rectangle rectangle) { this.rectangle = rectangle; }
    public int getNumPage() { return numPage; }
    public void setNumPage(int numPage) { this.numPage = numPage; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DetectedValueInfo)) {
            return false;
        }
        DetectedValueInfo other = (DetectedValueInfo) o;
        return Objects.equals(getId(), other.getId()) && Objects.equals(getValue(), other.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getValue());
    }
}
