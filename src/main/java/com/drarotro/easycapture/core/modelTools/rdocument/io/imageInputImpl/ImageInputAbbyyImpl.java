/*
 * Turns an ABBYY XML export into pages of lines of words for the common OCR run in the superclass.
 * Each page element gives a page box, and each line element gives a line box and its characters.
 * Characters are grouped into words at blanks, and each word's box is the union of its character
 * boxes. Lines left without a word are dropped. The engine is kept here as well as in the
 * superclass, so that reset can clear its state.
 */
package com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl;

import com.drarotro.common.tools.ocr.abbyy.AbbyyEngine;
import com.drarotro.common.tools.pictures.PictConvertEngine;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RLine;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.rdocument.RWord;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Image input reading the XML export of the ABBYY engine: page elements (width, height), their
 * line elements (box l, t, r, b) and the charParams of each line, one character each with its
 * box. Words are the runs of characters between blanks.
 */
public class ImageInputAbbyyImpl extends OcrImageInput {

    /**
     * The same engine object the superclass runs, held here only for reset.
     */
    private final AbbyyEngine engine;

    @Inject
    public ImageInputAbbyyImpl(AbbyyEngine engine, PictConvertEngine pictConvert) {
        super(engine, pictConvert);
        this.engine = engine;
    }

    @Override
    public void reset() {
        engine.reset();
    }

    @Override
    protected List<RPage> readLayout(File layout) throws IOException {
        List<RPage> pages = new ArrayList<>();
        // getElementsByTagName returns every page element of the document in document order, so
        // page numbers follow the export order.
        NodeList pageNodes = parseXml(layout).getElementsByTagName("page");
        for (int i = 0; i < pageNodes.getLength(); i++) {
            Element page = (Element) pageNodes.item(i);
            List<RLine> lines = new ArrayList<>();
            // Searched under this page only, so lines never mix across pages.
            NodeList lineNodes = page.getElementsByTagName("line");
            for (int j = 0; j < lineNodes.getLength(); j++) {
                RLine line = readLine((Element) lineNodes.item(j));
                // A line whose characters are all blanks yields no word and is skipped.
                if (!line.getElement().isEmpty()) {
                    lines.add(line);
                }
            }
            // A page missing its width or height attribute gets 0 there, through number.
            Rectangle box = new Rectangle(0, 0, number(page, "width"), number(page, "height"));
            // The page number is 1-based and the index is 0-based, both taken from the element's
            // position.
            pages.add(new RPage(i + 1, box, lines, null, i));
        }
        return pages;
    }

    private static RLine readLine(Element line) {
        List<RWord> words = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        double[] box = null;
        NodeList chars = line.getElementsByTagName("charParams");
        // The loop runs one step past the last character, with c null and s empty, so the word
        // that ends the line is closed like one before a blank.
        for (int k = 0; k <= chars.getLength(); k++) {
            Element c = k < chars.getLength() ? (Element) chars.item(k) : null;
            String s = c == null ? "" : c.getTextContent();
            if (s.trim().isEmpty()) {
                // A blank, or the end of the line, closes the current word.
                if (text.length() > 0) {
                    words.add(new RWord(text.toString(), new Rectangle(box[0], box[1], box[2], box[3])));
                    text.setLength(0);
                    box = null;
                }
                continue;
            }
            text.append(s);
            // Missing coordinate attributes read as 0, which can pull the union box's left or top
            // edge to 0.
            double[] b = {number(c, "l"), number(c, "t"), number(c, "r"), number(c, "b")};
            // Grows the word box to cover the new character: for example, (10, 5, 18, 20) and (19,
            // 4, 27, 21) give (10, 4, 27, 21).
            box = box == null ? b : new double[]{Math.min(box[0], b[0]), Math.min(box[1], b[1]),
                    Math.max(box[2], b[2]), Math.max(box[3], b[3])};
        }
        // The line box comes from the line element's own attributes, not from its word boxes.
        return new RLine(new Rectangle(number(line, "l"), number(line, "t"), number(line, "r"), number(line, "b")),
                words);
    }

    /**
     * An absent attribute reads as an empty string and gives 0, while a value that is not a number
     * throws NumberFormatException.
     */
    private static double number(Element element, String attribute) {
        String value = element.getAttribute(attribute);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
