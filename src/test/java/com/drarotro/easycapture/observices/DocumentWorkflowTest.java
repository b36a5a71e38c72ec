/*
 * Tests that build PDFs from lines of text and pass them through OCR, document building, file
 * storage and preview generation, then check reading, area text, merge, split, rotation, OCR
 * regeneration, locking and the web endpoints. capture() is the shared setup each test starts
 * with. load(), lines(), pdf() and preview() read back what capture() stored, through the bean,
 * file and image DAOs. Every component comes from the test application's injector through get().
 * body(), bytes() and lock() call controllers through TestSupport.call as a given user with an
 * optional JSON body and assert the HTTP status.
 */
package com.drarotro.easycapture.observices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.bean.DocumentFileDao;
import com.drarotro.easycapture.core.dao.bean.DocumentImageDao;
import com.drarotro.easycapture.core.facade.bean.GeneralWorkflowFacade;
import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.modelTools.rdocument.DocBuilder;
import com.drarotro.easycapture.core.modelTools.rdocument.io.ImageInput;
import com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl.ImageInputHocrImplTest;
import com.drarotro.easycapture.core.services.thumbnail.ThumbnailService;
import com.fasterxml.jackson.databind.node.ObjectNode;

import controllers.WSDocuments;
import controllers.WSInvoices;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.bson.types.ObjectId;
import org.junit.Test;

import akka.stream.Materializer;
import play.libs.Json;
import play.mvc.Result;
import play.test.Helpers;
import testsupport.TestSupport;

/**
 * Documents captured from PDFs made here, as the capture workflow stores them, then read, merged,
 * split, rotated and locked through the application.
 */
public class DocumentWorkflowTest {

    /**
     * One array per page, one string per OCR line: the tests compare the lines read back with
     * these arrays in order, so each string must come back as exactly one line.
     */
    private static final String[] FACTURE = {"FACTURE NUMERO 4521", "TOTAL 1250 EUROS"};
    private static final String[] CONDITIONS = {"CONDITIONS DE PAIEMENT"};

    /**
     * Shorthand for TestSupport.inject, so every service, DAO and controller is the instance held
     * by the running test application.
     */
    private static <T> T get(Class<T> type) {
        return TestSupport.inject(type);
    }

    /** OCR, file, bean, pages and previews, in the order of the capture workflow. */
    private static DocumentBean capture(String[]... pages) throws Exception {
        // writePdf gives one page per array argument. The source PDF can be deleted after OCR
        // because the OCR result refers to a PDF of its own, which is stored and previewed below.
        File pdf = ImageInputHocrImplTest.writePdf(pages);
        RDocument ocr = get(ImageInput.class).apply(pdf);
        pdf.delete();
        // Only the first built document is kept, so every page passed to capture must end up in
        // that one document.
        RDocument document = get(DocBuilder.class).apply(ocr.getElement()).get(0);
        GeneralWorkflowFacade facade = get(GeneralWorkflowFacade.class);
        DocumentFile file = facade.saveFile(ocr.getPDF());
        DocumentBean bean = facade.ocrDone(facade.todo("scan.pdf", file.getId()), document);
        // Previews are made from the same OCR PDF, one per page of the bean, keyed by the file id
        // that preview() looks them up with.
        assertTrue(get(ThumbnailService.class).generatePreviews(ocr.getPDF(), bean.getNbPage(), file.getId()));
        // The OCR PDF is deleted only after saveFile and generatePreviews have both read it.
        ocr.getPDF().delete();
        return bean;
    }

    /**
     * Returns null once a document is gone, which the merge, split and delete tests assert on
     * their source ids.
     */
    private static DocumentBean load(String id) {
        return get(DocumentBeanDao.class).getById(id);
    }

    /**
     * Text of each line on a zero-based page of the stored OCR document.
     */
    private static List<String> lines(DocumentBean bean, int page) {
        return bean.getRdocument().getElement().get(page).getLines().stream().map(l -> l.text())
                .collect(Collectors.toList());
    }

    /**
     * Parses the bean's current stored file; the stream closes after loading, and the caller
     * closes the returned PDDocument.
     */
    private static PDDocument pdf(DocumentBean bean) throws Exception {
        try (InputStream in = get(DocumentFileDao.class).getById(bean.getFileId()).getContent()) {
            return PDDocument.load(in);
        }
    }

    /**
     * page is zero-based; a missing preview fails here with the page number instead of a
     * NullPointerException later.
     */
    private static BufferedImage preview(DocumentBean bean, int page) throws Exception {
        DocumentFile image = get(DocumentImageDao.class).getById(bean.getFileId(), page);
        assertNotNull("preview " + page, image);
        try (InputStream in = image.getContent()) {
            return ImageIO.read(in);
        }
    }

    @Test
    public void captureStoresTheFileThePagesAndTheirPreviews() throws Exception {
        // Reloaded by id so the checks see what was persisted, not the instance capture returned.
        DocumentBean bean = load(capture(FACTURE, CONDITIONS).getId());
        assertEquals(2, bean.getNbPage());
        assertEquals(Arrays.asList(FACTURE), lines(bean, 0));
        assertEquals(Arrays.asList(CONDITIONS), lines(bean, 1));
        // A freshly captured document is locked; the lock and endpoint tests unlock it first.
        assertTrue(bean.isLocked());
        try (PDDocument pdf = pdf(bean)) {
            assertEquals(2, pdf.getNumberOfPages());
        }
        // Previews share the pixels of the OCR boxes (to the rounding of the PDF page size).
        Rectangle page = bean.getRdocument().getElement().get(1).getRectangle();
        BufferedImage preview = preview(bean, 1);
        // Tolerance of 2 pixels on the width and height of the second page.
        assertEquals(page.getX2(), preview.getWidth(), 2);
        assertEquals(page.getY2(), preview.getHeight(), 2);
    }

    @Test
    public void textOfAnAreaIsTheWordsInsideIt() throws Exception {
        String id = capture(FACTURE).getId();
        WSDocuments ws = get(WSDocuments.class);
        // The second line, whose baseline is 192 pt (800 px) from the top.
        Result line = TestSupport.call(null, null, () -> ws.getTextOfAreaFromDocument(id, "0", "200,700,2400,830"));
        assertEquals("TOTAL 1250 EUROS", TestSupport.contentAsString(line));
        // The left part of the first line only.
        String left = get(DocumentService.class).getTextFromZone(id, 0, new Rectangle(200, 300, 1000, 420));
        assertEquals("FACTURE NUMERO", left);
        // A band from y 3000 to the bottom of a 2480 by 3508 pixel page holds no words, so the
        // text is empty rather than null.
        assertEquals("", get(DocumentService.class).getTextFromZone(id, 0, new Rectangle(0, 3000, 2480, 3508)));
    }

    @Test
    public void mergeGivesThePagesOfBothDocuments() throws Exception {
        String first = capture(FACTURE).getId();
        String second = capture(CONDITIONS).getId();
        // Returns the id of a new document; both sources are deleted, as the null loads below
        // show.
        String merged = get(DocumentService.class).mergePDF(Arrays.asList(first, second), false);
        DocumentBean bean = load(merged);
        assertEquals(2, bean.getNbPage());
        assertEquals(Arrays.asList(FACTURE), lines(bean, 0));
        assertEquals(Arrays.asList(CONDITIONS), lines(bean, 1));
        try (PDDocument pdf = pdf(bean)) {
            assertEquals(2, pdf.getNumberOfPages());
        }
        // The second page has a preview, so previews are produced for the merged file too.
        preview(bean, 1);
        assertNull(load(first));
        assertNull(load(second));
    }

    @Test
    public void splitGivesTwoDocuments() throws Exception {
        String id = capture(FACTURE, CONDITIONS).getId();
        // Page numbers are one-based strings, one array per output document: page 1 alone, then
        // page 2 alone.
        List<String> ids = get(DocumentService.class).splitPDF(id, new String[][] {{"1"}, {"2"}}, false);
        assertEquals(2, ids.size());
        DocumentBean first = load(ids.get(0));
        DocumentBean second = load(ids.get(1));
        assertEquals(Arrays.asList(FACTURE), lines(first, 0));
        assertEquals(Arrays.asList(CONDITIONS), lines(second, 0));
        for (DocumentBean bean : Arrays.asList(first, second)) {
            assertEquals(1, bean.getNbPage());
            // Each part keeps the original filename "scan.pdf".
            assertEquals("scan.pdf", get(DocumentFileDao.class).getById(bean.getFileId()).getFilename());
            try (PDDocument pdf = pdf(bean)) {
                assertEquals(1, pdf.getNumberOfPages());
            }
            preview(bean, 0);
        }
        // The source document is removed once split.
        assertNull(load(id));
    }

    @Test
    public void rotationTurnsThePageAndItsPreview() throws Exception {
        DocumentBean captured = capture(FACTURE);
        HashMap<Integer, Integer> rotations = new HashMap<>();
        // Key 1 means the first page, as the check on pdf.getPage(0) shows, and 90 is the angle in
        // degrees.
        rotations.put(1, 90);
        assertTrue(get(DocumentService.class).rotatePDFPage(captured.getId(), rotations));
        DocumentBean bean = load(captured.getId());
        // Rotation stores a new file, so the file id changes and the previews are read under the
        // new id.
        assertNotEquals(captured.getFileId(), bean.getFileId());
        try (PDDocument pdf = pdf(bean)) {
            assertEquals(90, pdf.getPage(0).getRotation());
        }
        BufferedImage preview = preview(bean, 0);
        // Width and height swap: the 2480 by 3508 portrait page becomes 3508 by 2480, and the OCR
        // page rectangle widens to 3508 as well.
        assertEquals(3508, preview.getWidth(), 2);
        assertEquals(2480, preview.getHeight(), 2);
        assertEquals(3508, bean.getRdocument().getElement().get(0).getRectangle().getX2(), 2);
    }

    @Test
    public void regeneratedOcrReadsThePageAgain() throws Exception {
        DocumentBean captured = capture(FACTURE, CONDITIONS);
        // The page number is one-based: 2 is the second page (index 1), and 3 on a two-page
        // document returns false.
        assertTrue(get(DocumentService.class).regenerateOCR(captured.getId(), 2));
        DocumentBean bean = load(captured.getId());
        RPage page = bean.getRdocument().getElement().get(1);
        assertEquals(Arrays.asList(CONDITIONS), lines(bean, 1));
        // The regenerated page keeps the full 2480 pixel width, within 1.
        assertEquals(2480, page.getRectangle().getX2(), 1);
        assertEquals(false, get(DocumentService.class).regenerateOCR(captured.getId(), 3));
    }

    @Test
    public void documentLockedByOneUserIsRefusedToAnother() throws Exception {
        DocumentBean bean = capture(CONDITIONS);
        // Unlocked and saved so that the first LOCK call can take it.
        bean.setLocked(false);
        get(DocumentBeanDao.class).save(bean);
        // Users built in memory with fresh ids; the lock endpoint is called with them without
        // saving them.
        User alice = user("alice");
        User bob = user("bob");
        WSInvoices ws = get(WSInvoices.class);

        assertEquals("SUCCESS", lock(ws, alice, "console-a", bean.getId(), "LOCK", 200));
        // A second holder gets LOCK_FOUND with status 200, not an error status.
        assertEquals("LOCK_FOUND", lock(ws, bob, "console-b", bean.getId(), "LOCK", 200));
        // Bob's UNLOCK is refused with 403 and the lock stays, as the next assert shows.
        lock(ws, bob, "console-b", bean.getId(), "UNLOCK", 403);
        assertTrue(load(bean.getId()).isLocked());
        // The same user on another console is another holder.
        assertEquals("LOCK_FOUND", lock(ws, alice, "console-c", bean.getId(), "LOCK", 200));
        assertEquals("SUCCESS", lock(ws, alice, "console-a", bean.getId(), "UNLOCK", 200));
        assertEquals(false, load(bean.getId()).isLocked());
        // Once alice has unlocked, any other holder can take the lock.
        assertEquals("SUCCESS", lock(ws, bob, "console-b", bean.getId(), "LOCK", 200));
    }

    @Test
    public void documentIsListedShownServedAndDeleted() throws Exception {
        DocumentBean bean = capture(FACTURE);
        // Typed INVOICE and unlocked, so the invoice listing and count filtered on INVOICE include
        // it.
        bean.setDocumentType(DocumentType.INVOICE);
        bean.setLocked(false);
        get(DocumentBeanDao.class).save(bean);
        User admin = get(UserDAO.class).getUserByLogin("admin");
        WSInvoices invoices = get(WSInvoices.class);
        WSDocuments documents = get(WSDocuments.class);
        // The supplier queries again on each call, so "before" is taken ahead of the delete and
        // compared after it.
        Supplier<Long> count = () -> Long.valueOf(body(admin, () -> invoices.countFiltredDocuments("_", "INVOICE", "_")));
        long before = count.get();

        assertTrue(body(admin, () -> invoices.listFiltredDocuments("1000", "0", "_", "INVOICE", "_")).contains(bean.getId()));
        assertTrue(body(admin, () -> invoices.getDocument(bean.getId())).contains(bean.getId()));
        byte[] source = bytes(TestSupport.call(admin, null, () -> documents.getSourceFile(bean.getId())));
        // A stored PDF begins with "%PDF"; ISO-8859-1 maps each byte to one character, so the
        // first four bytes decode as is.
        assertEquals("%PDF", new String(source, 0, 4, "ISO-8859-1"));
        // getPngOfDocument throws checked exceptions, which a Supplier cannot, so they are
        // rethrown unchecked.
        byte[] png = bytes(TestSupport.call(admin, null, () -> {
            try {
                return documents.getPngOfDocument(bean.getId(), "0");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // ImageIO.read returns null when no reader recognises the bytes, so this asserts the body
        // decodes as an image.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(png)));

        assertEquals("OK", body(admin, () -> documents.deleteInvoice(bean.getId())));
        assertNull(load(bean.getId()));
        // The filtered count drops by exactly one after the delete.
        assertEquals(before - 1, (long) count.get());
    }

    /**
     * Runs the action as the user with no JSON body, asserts 200 and returns the body text.
     */
    private static String body(User user, Supplier<Result> action) {
        Result result = TestSupport.call(user, null, action);
        assertEquals(200, result.status());
        return TestSupport.contentAsString(result);
    }

    /**
     * The Materializer is needed to drain the streamed response body into bytes.
     */
    private static byte[] bytes(Result result) {
        assertEquals(200, result.status());
        return Helpers.contentAsBytes(result, get(Materializer.class)).toArray();
    }

    /**
     * Only the id and login are set, which is enough for the lock endpoint to tell holders apart.
     */
    private static User user(String login) {
        User user = new User();
        user.setId(new ObjectId().toHexString());
        user.setLogin(login);
        return user;
    }

    /**
     * The console name goes in the "user" field, both force flags are false and idBeans holds the
     * single id. With status 200 it returns the JSON "status" field, otherwise null; a wrong
     * status fails with the body as its message.
     */
    private static String lock(WSInvoices ws, User user, String console, String id, String action, int status) {
        ObjectNode body = Json.newObject().put("user", console).put("force", false).put("forceReinterpret", false);
        body.putArray("idBeans").add(id);
        Result result = TestSupport.call(user, body, () -> ws.lockDocument(action));
        assertEquals(TestSupport.contentAsString(result), status, result.status());
        return status == 200 ? Json.parse(TestSupport.contentAsString(result)).get("status").asText() : null;
    }
}
