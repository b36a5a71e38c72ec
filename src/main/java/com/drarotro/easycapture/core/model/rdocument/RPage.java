package com.drarotro.easycapture.core.model.rdocument;

import com.drarotro.easycapture.core.model.physical.Rectangle;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

/**
 * One OCR'd page: its lines of words and its size. Pages are stored apart from their document
 * bean (see DocumentDetectionDao), linked by beanId.
 */
public class RPage {
    @MongoObjectId
    @MongoId
    private String id;
    private String beanId;
    /** 1-based page number. */
    public int numPage;
    /** 0-based page index in the document. */
    private int index;
    private Rectangle rectangle;
    private List<RLine> element = new ArrayList<>();
    /** Path of the page image the OCR read. */
    public String imagePath;

    public RPage() {
    }

    @SuppressWarnings("unchecked")
    public RPage(int numPage, Rectangle rectangle, List<?> lines, String imagePath, int index) {
        this.numPage = numPage;
        this.rectangle = rectangle;
        this.element = (List<RLine>) lines;
        this.imagePath = imagePath;
        this.index = index;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBeanId() { return beanId; }
    public void setBeanId(String beanId) { this.beanId = beanId; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public Rectangle getRectangle() { return rectangle; }
    public void setRectangle(Rectangle rectangle) { this.rectangle = rectangle; }

    public List<RLine> getElement() { return element; }

    @SuppressWarnings("unchecked")
    public void setElement(List<?> lines) {
        this.element = (List<RLine>) lines;
    }

    public List<RLine> getLines() {
        return element == null ? new ArrayList<>() : element;
    }

    /** Every word of the page, line after line. */
    public List<RWord> getWords() {
        List<RWord> words = new ArrayList<>();
        for (RLine line : getLines()) {
            if (line.getElement() != null) {
                words.addAll(line.getElement());
            }
        }
        return words;
    }

    /** The words whose centre lies in the zone, joined by spaces; "" when none. */
    public String getTextOfZone(Rectangle zone) {
        return getWords().stream().filter(w -> w.isInRectangle(zone)).map(RWord::text)
            .collect(Collectors.joining(" "));
    }
}
