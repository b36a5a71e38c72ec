/*
 * Runs the shared OCR process for the two engine-specific inputs. The file is split into page
 * pictures in a fresh temporary folder, and the engine reads them and writes a layout file there
 * plus a searchable PDF outside it. The subclass then parses the layout into pages, and the
 * document box is sized to the largest page. The folder is always removed. The PDF is kept and
 * attached to the result only on success, and is deleted on any failure.
 */
package com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl;

import com.drarotro.common.tools.ocr.OcrEngine;
import com.drarotro.common.tools.ocr.OcrException;
import com.drarotro.common.tools.pictures.PictConvertEngine;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.modelTools.rdocument.io.ImageInput;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Common run of the image inputs: the file is turned into page pictures in a temporary folder,
 * the engine recognizes them, and the engine's layout file is read into pages. Every run has its
 * own folder, so one instance may serve several threads.
 */
abstract class OcrImageInput implements ImageInput {

    private final OcrEngine engine;
    private final PictConvertEngine pictConvert;

    OcrImageInput(OcrEngine engine, PictConvertEngine pictConvert) {
        this.engine = engine;
        this.pictConvert = pictConvert;
    }

    /** Reads the engine's layout file into pages of lines of words. */
    protected abstract List<RPage> readLayout(File layout) throws IOException;

    /**
     * Orientation detection is on by default.
     */
    @Override
    public RDocument apply(File file) throws OcrException {
        return apply(file, new OCRParams(true));
    }

    @Override
    public RDocument apply(File file, OCRParams params) throws OcrException {
        // These start as null so the finally block can tell how far the run got before a failure.
        Path dir = null;
        File pdf = null;
        boolean done = false;
        try {
            // A fresh folder per call, so concurrent runs never share picture or layout files.
            dir = Files.createTempDirectory("ocr-");
            List<File> pictures = pictConvert.toPictures(file, dir.toFile());
            // This OcrException is not an IOException, so it skips the catch below, but the
            // finally block still removes the folder.
            if (pictures.isEmpty()) {
                throw new OcrException("No page in " + file.getName());
            }
            // The layout file sits inside the folder and is deleted with it.
            File layout = dir.resolve("layout").toFile();
            // Created outside the folder so that it survives the cleanup and can be handed to the
            // caller.
            pdf = File.createTempFile("ocr-", ".pdf");
            engine.recognize(pictures, params.isDetectOrientation(), layout, pdf);
            List<RPage> pages = readLayout(layout);
            // The document box holds the largest page.
            double width = pages.stream().mapToDouble(p -> p.getRectangle().getX2()).max().orElse(0);
            double height = pages.stream().mapToDouble(p -> p.getRectangle().getY2()).max().orElse(0);
            RDocument document = new RDocument(new Rectangle(0, 0, width, height), pages);
            document.setPDF(pdf);
            // Set only once every step has passed, so that any exception, including an unchecked
            // one, leads the finally block to delete the PDF.
            done = true;
            return document;
        } catch (IOException e) {
            throw new OcrException("OCR of " + file.getName() + " failed: " + e.getMessage(), e);
        } finally {
            if (!done && pdf != null) {
                pdf.delete();
            }
            // Runs whether the call succeeds or fails, removing the pictures and the layout file.
            deleteFolder(dir);
        }
    }

    /** Parses an XML file without fetching its DTD. */
    protected static Document parseXml(File file) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Stops the parser from loading an external DTD, such as one declared in the hOCR
            // XHTML header. A parser that lacks this feature throws ParserConfigurationException,
            // which becomes an IOException.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(file);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Unreadable layout " + file.getName() + ": " + e.getMessage(), e);
        }
    }

    private static void deleteFolder(Path dir) {
        if (dir == null) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            // The reverse order lists children before their parents, for example dir/layout before
            // dir, so each folder is empty by the time it is deleted.
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // When the folder cannot be walked, only the folder itself is asked to be deleted when
            // the JVM exits.
            dir.toFile().deleteOnExit();
        }
    }
}
