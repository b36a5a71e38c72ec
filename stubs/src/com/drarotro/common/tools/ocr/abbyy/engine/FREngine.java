/*
 * STAND-IN for the ABBYY recognition engine library, which cannot be had here. It loads no engine
 * and recognizes no text: process() finds no text, exportXml() writes each page with its size only,
 * and exportPdf() writes the page pictures as a PDF without a text layer. It only lets the ABBYY
 * branch of the service (tools.ocr.service=ABBYY) run; the real library replaces it.
 */
package com.drarotro.common.tools.ocr.abbyy.engine;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/** Stand-in of the loaded engine. */
public final class FREngine {

    private FREngine() {
    }

    /** Stand-in: loads nothing. */
    public static FREngine load(boolean outOfProcess, String enginePath, String projectId, String licensePath,
                                String licensePassword) {
        return new FREngine();
    }

    /** Stand-in: the languages are ignored. */
    public void setLanguages(String languages) {
    }

    public FRDocument createDocument() {
        return new FRDocument();
    }

    /** Stand-in: frees nothing. */
    public void unload() {
    }

    /** Stand-in of a document being recognized. */
    public static final class FRDocument implements Closeable {

        private final List<File> images = new ArrayList<>();
        private final List<Integer> resolutions = new ArrayList<>();

        public void addImageFile(String path, int resolution) {
            images.add(new File(path));
            resolutions.add(resolution);
        }

        /** Stand-in: recognizes nothing. */
        public void process(boolean detectOrientation) {
        }

        public void exportXml(String path) throws IOException {
            try (PrintWriter out = new PrintWriter(path, "UTF-8")) {
                out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<document>");
                for (int i = 0; i < images.size(); i++) {
                    BufferedImage image = ImageIO.read(images.get(i));
                    out.printf("<page width=\"%d\" height=\"%d\" resolution=\"%d\"/>%n", image.getWidth(),
                            image.getHeight(), resolutions.get(i));
                }
                out.println("</document>");
            }
        }

        public void exportPdf(String path) throws IOException {
            try (PDDocument pdf = new PDDocument()) {
                for (int i = 0; i < images.size(); i++) {
                    PDImageXObject image = PDImageXObject.createFromFileByContent(images.get(i), pdf);
                    float scale = 72f / resolutions.get(i);
                    PDPage page = new PDPage(new PDRectangle(image.getWidth() * scale, image.getHeight() * scale));
                    pdf.addPage(page);
                    try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                        content.drawImage(image, 0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                    }
                }
                pdf.save(path);
            }
        }

        @Override
        public void close() {
            images.clear();
        }
    }
}
