package com.drarotro.common.utils;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Renders PDF pages to pictures at the resolution of the application (tools.pictures.resolution,
 * dots per inch, default 300). The OCR pictures and the page previews share it, so the boxes of
 * the recognized words are in the pixels of the previews.
 */
public class PDFUtils {

    public static final String RESOLUTION_KEY = "tools.pictures.resolution";
    public static final int DEFAULT_RESOLUTION = 300;

    private final int resolution;

    public PDFUtils(Configuration conf) {
        this.resolution = conf.getInt(RESOLUTION_KEY, DEFAULT_RESOLUTION);
    }

    /** @return the resolution of the rendered pages, in dots per inch */
    public int getResolution() {
        return resolution;
    }

    /**
     * Renders one page, its rotation applied.
     * @param document the PDF
     * @param pageIndex the 0-based page index
     * @return the RGB picture of the page
     */
    public BufferedImage renderPage(PDDocument document, int pageIndex) throws IOException {
        return new PDFRenderer(document).renderImageWithDPI(pageIndex, resolution, ImageType.RGB);
    }
}
