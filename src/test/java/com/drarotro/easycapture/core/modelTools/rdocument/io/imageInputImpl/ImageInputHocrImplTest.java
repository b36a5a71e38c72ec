package com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarotro.common.tools.ocr.OcrException;
import com.drarotro.common.tools.ocr.tesseract.TesseractEngine;
import com.drarotro.common.tools.pictures.PictConvertEngineImpl;
import com.drarotro.common.utils.Configuration;
import com.drarotro.common.utils.PDFUtils;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.rdocument.RWord;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/**
 * OCR by tesseract of a PDF made here: pages of lines of words with their boxes, and the
 * searchable PDF.
 */
public class ImageInputHocrImplTest {

    /** Lines of the test PDF: each page, its lines, drawn at 72 pt from the left, 100 pt apart. */
    public static final String[][] PAGES = {{"FACTURE NUMERO 4521", "TOTAL 1250 EUROS"}, {"CONDITIONS DE PAIEMENT"}};

    /** Writes an A4 PDF of the given lines in 20 pt Helvetica, the first one 92 pt below the top. */
    public static File writePdf(String[][] pages) throws IOException {
        File file = File.createTempFile("printed-", ".pdf");
        try (PDDocument document = new PDDocument()) {
            for (String[] lines : pages) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    for (int i = 0; i < lines.length; i++) {
                        content.beginText();
                        content.setFont(PDType1Font.HELVETICA, 20);
                        content.newLineAtOffset(72, 750 - 100 * i);
                        content.showText(lines[i]);
                        content.endText();
                    }
                }
            }
            document.save(file);
        }
        return file;
    }

    /** The image input as the application builds it for Tesseract, French recognition. */
    public static ImageInputHocrImpl imageInput() {
        Configuration conf = new Configuration(new Properties());
        TesseractEngine engine = new TesseractEngine(conf);
        engine.setLocale(Collections.singletonList(Locale.FRANCE));
        return new ImageInputHocrImpl(engine, new PictConvertEngineImpl(new PDFUtils(conf)));
    }

    @Test
    public void ocrFindsThePrintedWordsWithTheirBoxes() throws Exception {
        File pdf = writePdf(PAGES);
        RDocument document = imageInput().apply(pdf);
        try {
            assertEquals(2, document.getElement().size());
            RPage first = document.getElement().get(0);
            // A4 at 300 dpi
            assertEquals(2480, first.getRectangle().getX2(), 1);
            assertEquals(3508, first.getRectangle().getY2(), 1);
            assertEquals("FACTURE NUMERO 4521", first.getLines().get(0).text());
            assertEquals("TOTAL 1250 EUROS", first.getLines().get(1).text());
            assertEquals("CONDITIONS DE PAIEMENT", document.getElement().get(1).getLines().get(0).text());

            // "FACTURE" starts 72 pt from the left, its baseline 92 pt from the top: 300 and 383 px.
            Rectangle facture = first.getWords().get(0).getRectangle();
            assertEquals(300, facture.getX1(), 10);
            assertEquals(383, facture.getY2(), 10);
            assertTrue(facture.getY1() < facture.getY2() - 40);
            // Words of a line follow each other from left to right.
            RWord numero = first.getWords().get(1);
            assertTrue(numero.getRectangle().getX1() > facture.getX2());

            // The PDF is searchable and of the same size in pixels at the OCR resolution.
            try (PDDocument searchable = PDDocument.load(document.getPDF())) {
                assertEquals(2, searchable.getNumberOfPages());
                assertEquals(2480, searchable.getPage(0).getMediaBox().getWidth() * 300 / 72, 2);
                String text = new PDFTextStripper().getText(searchable);
                assertTrue(text, text.contains("FACTURE") && text.contains("PAIEMENT"));
            }
        } finally {
            document.getPDF().delete();
            pdf.delete();
        }
    }

    @Test
    public void aSidewaysPageIsTurnedUprightOnlyWhenOrientationIsDetected() throws Exception {
        // Orientation is trusted on a page of plain text only, not on a few words in capitals.
        String[] text = {"Facture 4521 du 12 mars", "Total hors taxes 1250 euros", "Paiement a trente jours",
            "Adresse 12 rue des Lilas", "Livraison le 3 avril", "Merci de votre confiance"};
        File pdf = writePdf(new String[][] {text});
        try (PDDocument document = PDDocument.load(pdf)) {
            document.getPage(0).setRotation(90);
            document.save(pdf);
        }
        RDocument upright = imageInput().apply(pdf);
        RDocument asItIs = imageInput().apply(pdf, new OCRParams(false));
        try {
            RPage page = upright.getElement().get(0);
            assertEquals(2480, page.getRectangle().getX2(), 1);
            assertEquals(text[0], page.getLines().get(0).text());
            assertEquals(300, page.getWords().get(0).getRectangle().getX1(), 10);
            try (PDDocument searchable = PDDocument.load(upright.getPDF())) {
                PDRectangle box = searchable.getPage(0).getMediaBox();
                assertTrue(box.getHeight() > box.getWidth());
            }
            assertEquals(3508, asItIs.getElement().get(0).getRectangle().getX2(), 1);
        } finally {
            upright.getPDF().delete();
            asItIs.getPDF().delete();
            pdf.delete();
        }
    }

    @Test
    public void aPictureIsReadAsOnePageOfItsSize() throws Exception {
        File pdf = writePdf(new String[][] {PAGES[1]});
        File png = File.createTempFile("scan-", ".png");
        try (PDDocument document = PDDocument.load(pdf)) {
            ImageIO.write(new PDFRenderer(document).renderImageWithDPI(0, 200), "png", png);
        }
        RDocument document = imageInput().apply(png);
        try {
            assertEquals(1, document.getElement().size());
            assertEquals(1654, document.getElement().get(0).getRectangle().getX2(), 1);
            assertEquals("CONDITIONS DE PAIEMENT", document.getElement().get(0).getLines().get(0).text());
        } finally {
            document.getPDF().delete();
            png.delete();
            pdf.delete();
        }
    }

    @Test
    public void aFileThatIsNeitherPdfNorPictureFailsAsOcrException() throws Exception {
        File text = File.createTempFile("not-a-scan-", ".txt");
        Files.write(text.toPath(), "hello".getBytes("UTF-8"));
        try {
            imageInput().apply(text, new OCRParams(false));
            fail("expected OcrException");
        } catch (OcrException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(text.getName()));
        } finally {
            text.delete();
        }
    }
}
