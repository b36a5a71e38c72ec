package com.drarotro.common.tools.ocr;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * An OCR engine: recognizes the text of page pictures and writes its layout file (words with
 * their boxes, in the engine's own format) and a searchable PDF of the pages.
 */
public interface OcrEngine {

    /**
     * Sets the languages of the recognized text.
     * @param locales the languages, the first one being the main one
     */
    void setLocale(List<Locale> locales);

    /**
     * Recognizes the pictures, one per page, in their order.
     * @param pictures the page pictures
     * @param detectOrientation true to let the engine find pages turned sideways or upside down
     * @param layoutFile where the layout of the recognized text is written
     * @param pdfFile where the searchable PDF of the pages is written
     * @throws OcrException when the engine fails
     */
    void recognize(List<File> pictures, boolean detectOrientation, File layoutFile, File pdfFile) throws OcrException;
}
