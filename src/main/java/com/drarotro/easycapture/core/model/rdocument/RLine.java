package com.drarotro.easycapture.core.model.rdocument;

import com.drarotro.easycapture.core.model.physical.Rectangle;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * One OCR'd text line: its words in reading order and its box.
 */
public class RLine {
    private Rectangle rectangle;
    private List<RWord> element = new ArrayList<>();

    public RLine() {
    }

    public RLine(Rectangle rectangle, List<RWord> words) {
        this.rectangle = rectangle;
        this.element = words;
    }

    public Rectangle getRectangle() { return rectangle; }
    public void setRectangle(Rectangle rectangle) { this.rectangle = rectangle; }
    public List<RWord> getElement() { return element; }
    public void setElement(List<RWord> element) { this.element = element; }

    /** The words joined by single spaces; "" for an empty line. */
    public String text() {
        if (element == null) {
            return "";
        }
        return element.stream().map(RWord::text).collect(Collectors.joining(" "));
    }
}
