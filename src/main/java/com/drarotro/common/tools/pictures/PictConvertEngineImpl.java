/*
 * Converts a scanned file into numbered PNG pages. A name ending in .pdf in any case is rendered
 * page by page through PDFUtils; anything else goes to the first ImageIO reader that accepts it,
 * frame by frame. Both paths go through the write helper, which numbers each file after the pages
 * already written.
 */
package com.drarotro.common.tools.pictures;

import com.drarotro.common.utils.PDFUtils;
import com.google.inject.Inject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * PDF pages are rendered with PDFBox at the application resolution; pictures are read with
 * ImageIO, each of their frames giving a page.
 */
public class PictConvertEngineImpl implements PictConvertEngine {

    private final PDFUtils pdfUtils;

    @Inject
    public PictConvertEngineImpl(PDFUtils pdfUtils) {
        this.pdfUtils = pdfUtils;
    }

    @Override
    public List<File> toPictures(File source, File outputDir) throws IOException {
        List<File> pictures = new ArrayList<>();
        // The choice rests on the file name alone, so a PDF without that extension takes the
        // picture path.
        if (source.getName().toLowerCase().endsWith(".pdf")) {
            try (PDDocument document = PDDocument.load(source)) {
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    write(pdfUtils.renderPage(document, i), outputDir, pictures);
                }
            }
        } else {
            try (ImageInputStream in = ImageIO.createImageInputStream(source)) {
                // createImageInputStream may return null when it cannot open a stream; that case,
                // like finding no reader, rejects the source.
                Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
                if (readers == null || !readers.hasNext()) {
                    throw new IOException("Not a PDF nor a known picture: " + source.getName());
                }
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    // Passing true lets the reader scan the whole input to count the frames, e.g.
                    // three for a three-page TIFF.
                    int frames = reader.getNumImages(true);
                    for (int i = 0; i < frames; i++) {
                        write(reader.read(i), outputDir, pictures);
                    }
                } finally {
                    reader.dispose();
                }
            }
        }
        return pictures;
    }

    /** Each page is written as soon as it is read, so only one page picture is held in memory. */
    private static void write(BufferedImage page, File outputDir, List<File> pictures) throws IOException {
        // The number is the list size plus one, so the first page is page-0001.png and the tenth
        // page-0010.png.
        File picture = new File(outputDir, String.format("page-%04d.png", pictures.size() + 1));
        ImageIO.write(page, "png", picture);
        pictures.add(picture);
    }
}
