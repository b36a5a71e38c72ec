/*
 * Turns an hOCR file into pages of lines of words for the common OCR run in the superclass. Page
 * divs, line spans and word spans are picked by an exact match on their class attribute. Every box
 * is read from the bbox in the element's title, and an element without one gets a zero box. Words
 * with empty text and lines without words are dropped.
 */
package com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl;

import com.drarotro.common.tools.ocr.OcrEngine;
import com.drarotro.common.tools.pictures.PictConvertEngine;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RLine;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.rdocument.RWord;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Image input reading the hOCR layout written by an engine such as tesseract: elements of class
 * ocr_page, their lines (ocr_line, ocr_header, ocr_textfloat, ocr_caption) and words
 * (ocrx_word), each box given as "bbox x0 y0 x1 y1" in its title.
 */
public class ImageInputHocrImpl extends OcrImageInput {

    /**
     * Matches the first bbox in a title: for example, "bbox 36 92 580 122; baseline 0 -5" gives
     * the box (36, 92, 580, 122).
     */
    private static final Pattern BBOX = Pattern.compile("bbox (-?\\d+) (-?\\d+) (-?\\d+) (-?\\d+)");
    private static final List<String> LINE_CLASSES = Arrays.asList("ocr_line", "ocr_header", "ocr_textfloat",
            "ocr_caption");

    @Inject
    public ImageInputHocrImpl(OcrEngine engine, PictConvertEngine pictConvert) {
        super(engine, pictConvert);
    }

    /** Nothing to free: every run has its own engine process and temporary folder. */
    @Override
    public void reset() {
    }

    @Override
    protected List<RPage> readLayout(File layout) throws IOException {
        List<RPage> pages = new ArrayList<>();
        // Takes every div in the document, of any depth, and keeps only the page divs below.
        NodeList divs = parseXml(layout).getElementsByTagName("div");
        for (int i = 0; i < divs.getLength(); i++) {
            Element div = (Element) divs.item(i);
            // The class must be exactly ocr_page, so a div listing several classes is not read as
            // a page.
            if (!"ocr_page".equals(div.getAttribute("class"))) {
                continue;
            }
            List<RLine> lines = new ArrayList<>();
            // Returns all descendant spans, words included, and the class test below keeps only
            // the line kinds.
            NodeList spans = div.getElementsByTagName("span");
            for (int j = 0; j < spans.getLength(); j++) {
                Element span = (Element) spans.item(j);
                if (LINE_CLASSES.contains(span.getAttribute("class"))) {
                    RLine line = readLine(span);
                    if (!line.getElement().isEmpty()) {
                        lines.add(line);
                    }
                }
            }
            // Numbering comes from the pages already found, not from the div's position, so pages
            // stay 1, 2, 3 even with other divs in between.
            int index = pages.size();
            pages.add(new RPage(index + 1, bbox(div), lines, null, index));
        }
        return pages;
    }

    private static RLine readLine(Element line) {
        List<RWord> words = new ArrayList<>();
        NodeList spans = line.getElementsByTagName("span");
        // Word spans are taken from any depth under the line.
        for (int k = 0; k < spans.getLength(); k++) {
            Element span = (Element) spans.item(k);
            // Trimmed text, so a word span holding only whitespace is skipped.
            String text = span.getTextContent().trim();
            if ("ocrx_word".equals(span.getAttribute("class")) && !text.isEmpty()) {
                words.add(new RWord(text, bbox(span)));
            }
        }
        return new RLine(bbox(line), words);
    }

    private static Rectangle bbox(Element element) {
        Matcher m = BBOX.matcher(element.getAttribute("title"));
        if (!m.find()) {
            // A zero box stands for an element whose title has no bbox.
            return new Rectangle(0, 0, 0, 0);
        }
        return new Rectangle(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)),
                Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)));
    }
}
