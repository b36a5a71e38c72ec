package com.drarotro.easycapture.core.workflow.output;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import com.drarotro.common.utils.ConfigurationFactory;
import com.drarotro.easycapture.core.dao.bean.DMSConfigDAO;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.bean.DocumentFileDao;
import com.drarotro.easycapture.core.dao.corporate.BuyerDAO;
import com.drarotro.easycapture.core.dao.corporate.ThirdPartDAO;
import com.drarotro.easycapture.core.dao.general.AppInformationDAO;
import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;
import com.drarotro.easycapture.core.model.bean.DocumentState;
import com.drarotro.easycapture.core.model.bean.output.DocumentOutput;
import com.drarotro.easycapture.core.model.general.AppInformation;
import com.drarotro.easycapture.core.model.output.StandardOutput;
import com.drarotro.easycapture.core.model.output.dms.CaptureToDMS;
import com.drarotro.easycapture.core.model.output.dms.DMSConfig;
import com.drarotro.easycapture.core.model.output.dms.DMSType;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.dms.DmsStandInServer;
import com.drarotro.easycapture.core.services.dms.IDMSService;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.workflow.output.controllers.OutputActorMessage;
import com.drarotro.easycapture.core.workflow.output.controllers.OutputController;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import controllers.WSInvoices;
import play.Environment;
import play.libs.Json;
import testsupport.TestSupport;

/**
 * Validation of a captured document through the folder output and the DMS output (against the DMS stand-in).
 */
public class OutputTest {

    /** A one-page PDF, its page 200 x 100 points. */
    private static final byte[] PDF = pdf();

    private static DmsStandInServer dms;
    private DocumentBean bean;
    private Buyer buyer;
    private ThirdPart supplier;

    @BeforeClass
    public static void startDms() throws Exception {
        TestSupport.app();
        dms = new DmsStandInServer();
    }

    @AfterClass
    public static void stopDms() {
        dms.stop();
    }

    private static byte[] pdf() {
        try (PDDocument document = new PDDocument()) {
            // A single empty page of 200 × 100 points; its width is the 200 pixels expected when
            // the DMS renders it.
            document.addPage(new PDPage(new PDRectangle(200, 100)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            // Rethrown unchecked because the method runs from a static field initialiser, which
            // cannot throw a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** A captured (WORKFLOW_DONE) invoice with its PDF, a buyer and a supplier. */
    @Before
    public void capturedDocument() {
        // Empties the database before each test, so buyers, third parts and documents are fresh.
        TestSupport.clean();
        buyer = new Buyer();
        buyer.setName("Acme");
        TestSupport.inject(BuyerDAO.class).save(buyer);
        supplier = new ThirdPart();
        supplier.setName("Fournitures Martin");
        supplier.setBuyerId(buyer.getId());
        TestSupport.inject(ThirdPartDAO.class).save(supplier);
        // Stores the PDF bytes; the bean points at the stored file by its id.
        DocumentFile file = TestSupport.inject(DocumentFileDao.class).save(new DocumentFileInfo("scan.pdf", PDF.length), new ByteArrayInputStream(PDF));
        bean = new DocumentBean();
        bean.setFilename("scan.pdf");
        bean.setFileId(file.getId());
        bean.setNbPage(1);
        bean.setCreation(new Date());
        bean.setDocumentType(DocumentType.INVOICE);
        // WORKFLOW_DONE is the captured state that validation starts from and the state a failed
        // output returns to.
        bean.setState(DocumentState.WORKFLOW_DONE);
        TestSupport.inject(DocumentBeanDao.class).save(bean);
    }

    @Test
    public void validationWritesThePdfAndTheXmlWhereTheXslsSay() throws Exception {
        DocumentBean sent = validate(StandardOutput.OUTPUT_TYPE.FOLDER);

        // Success leaves the document final and unlocked.
        assertEquals(DocumentState.DOCUMENT_FINAL, sent.getState());
        assertFalse(sent.isLocked());
        // Both files in this folder are named after the bean id.
        File folder = new File("target/test-run/output");
        assertArrayEquals(PDF, Files.readAllBytes(new File(folder, bean.getId() + ".pdf").toPath()));
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, bean.getId() + ".xml"));
        // The number is written without the padding posted in validate.
        assertEquals("F-2024-17", field(xml, "INVOICE_NUMBER"));
        assertEquals("05/03/2024", field(xml, "INVOICE_DATE"));
        // The posted "1 234,50" is written as 1234.50: the thousands space is dropped and a
        // decimal point is used.
        assertEquals("1234.50", field(xml, "TOTAL_AMOUNT"));
        // The supplier's name reaches the XML from the posted thirdPart id.
        assertEquals("Fournitures Martin", XPathFactory.newInstance().newXPath().evaluate("/Invoices/Invoice/ThirdPart/@Name", xml));
    }

    @Test
    public void withoutRawXslTheFolderOutputWritesThePdfAlone() throws Exception {
        ConfigurationFactory factory = ConfigurationFactory.getInstance();
        Environment environment = TestSupport.inject(Environment.class);
        // Points the shared ConfigurationFactory at output/pdf-only.properties for this one
        // validation.
        factory.setEnvironnement(new play.Configuration(Collections.<String, Object>singletonMap("app.output.config.file", "output/pdf-only.properties")), environment);
        try {
            assertEquals(DocumentState.DOCUMENT_FINAL, validate(StandardOutput.OUTPUT_TYPE.FOLDER).getState());
        } finally {
            // The factory is a singleton, so the injected configuration is restored even on
            // failure; otherwise later tests would run with pdf-only.
            factory.setEnvironnement(TestSupport.inject(play.Configuration.class), environment);
        }
        assertArrayEquals(PDF, Files.readAllBytes(new File("target/test-run/output", bean.getId() + ".pdf").toPath()));
    }

    @Test
    public void validationSendsTheFileAndMetadataToTheDms() throws Exception {
        dmsConfig("secret");

        DocumentBean sent = validate(StandardOutput.OUTPUT_TYPE.DMS);

        assertEquals(DocumentState.DOCUMENT_FINAL, sent.getState());
        // The id the DMS gave the document is kept on the bean's DMS output and is used to fetch
        // the document back.
        String dmsId = sent.getDMSOutput().getIdDMSDocument();
        JsonNode stored = dms.get("/documents/" + dmsId);
        // The stored size equals the PDF length, so the file arrived whole.
        assertEquals(PDF.length, stored.get("size").asInt());
        assertEquals("Fournitures Martin", stored.get("metadata").get("SUPPLIER").asText());
        assertEquals("F-2024-17", stored.get("metadata").get("NUMBER").asText());
        // The date reaches the DMS with day and month swapped from the captured value.
        assertEquals("03/05/2024", stored.get("metadata").get("DATE").asText());
        // The amount keeps a decimal comma but loses the thousands space: "1 234,50" becomes
        // 1234,50.
        assertEquals("1234,50", stored.get("metadata").get("AMOUNT").asText());
        // the page image comes back from the DMS
        IDMSService dmsService = TestSupport.inject(IDMSService.class);
        // Loads the configuration saved by dmsConfig into the service before asking it for a page.
        dmsService.initDMSConfig(TestSupport.inject(DMSConfigDAO.class).getDMSConfig());
        // Pages are numbered from "0"; the one-page PDF has no page "1", which gives null.
        DocumentFile page = dmsService.getPageImg(sent, "0");
        BufferedImage png = ImageIO.read(page.getContent());
        assertEquals("the stored page, rendered", 200, png.getWidth());
        assertNull(dmsService.getPageImg(sent, "1"));
    }

    @Test
    public void aFailingOutputLeavesTheFailState() throws Exception {
        dmsConfig("wrong password");

        DocumentBean sent = validate(StandardOutput.OUTPUT_TYPE.DMS);

        // A failed output puts the state back to WORKFLOW_DONE, not DOCUMENT_FINAL, unlocks the
        // document, marks the DMS output FAILED and leaves the bean not sent.
        assertEquals(DocumentState.WORKFLOW_DONE, sent.getState());
        assertFalse(sent.isLocked());
        assertEquals(DocumentOutput.STATE.FAILED, sent.getDMSOutput().getState());
        assertFalse(sent.isSent());
    }

    @Test
    public void anOutputErrorLeavesTheFailStateUnlocked() {
        dmsConfig("secret");
        // The lock and SEND_IN_PROGRESS are set on the in-memory bean only; the assertions read
        // the stored one.
        bean.setLocked(true);
        bean.setState(DocumentState.SEND_IN_PROGRESS);
        // no buyer nor indexes: the DMS output can not build its metadata
        boolean sent = TestSupport.inject(OutputController.class).apply(new OutputActorMessage.DoOutput(bean, "tester", false,
            DocumentState.WORKFLOW_DONE, DocumentState.DOCUMENT_FINAL, Collections.singletonList(new StandardOutput(StandardOutput.OUTPUT_TYPE.DMS, null))));

        // apply returns false when the output fails.
        assertFalse(sent);
        DocumentBean stored = TestSupport.inject(DocumentBeanDao.class).getByIdWithoutRPages(bean.getId());
        assertEquals(DocumentState.WORKFLOW_DONE, stored.getState());
        assertFalse(stored.isLocked());
    }

    /**
     * The DMS stand-in's "Invoices" type for invoices, with the supplier and three indexes bound; sales invoices
     * have a binding of their own, to a metadata that the "Invoices" type does not have.
     */
    private void dmsConfig(String password) {
        DMSConfig config = dms.config(password);
        config.setCanValidate(true);
        config.addDmsType(new DMSType("type-1", "Invoices", DocumentType.INVOICE));
        config.addCaptureToDMSes(Arrays.asList(binding("THIRDPART_INDEX", "SUPPLIER", DocIndexType.VARCHAR),
            binding("INVOICE_NUMBER", "NUMBER", DocIndexType.VARCHAR), binding("INVOICE_DATE", "DATE", DocIndexType.DATE),
            binding("TOTAL_AMOUNT", "AMOUNT", DocIndexType.DECIMAL)));
        // This binding is then moved to SALES_INVOICE, on the CUSTOMER metadata that the Invoices
        // type does not declare.
        CaptureToDMS sales = binding("THIRDPART_INDEX", "CUSTOMER", DocIndexType.VARCHAR);
        sales.setDocumentType(DocumentType.SALES_INVOICE);
        config.addCaptureToDMSes(Collections.singletonList(sales));
        TestSupport.inject(DMSConfigDAO.class).save(config);
    }

    private static CaptureToDMS binding(String captureField, String metadata, DocIndexType type) {
        CaptureToDMS binding = new CaptureToDMS();
        binding.setIdCaptureField(captureField);
        binding.setNameDMSMetadata(metadata);
        binding.setType(type);
        // Each binding starts on INVOICE; callers change it afterwards, as for the sales binding.
        binding.setDocumentType(DocumentType.INVOICE);
        return binding;
    }

    /**
     * Validates the document with the output used after video-coding, as the client does.
     * @return the bean once its output is done
     */
    private DocumentBean validate(StandardOutput.OUTPUT_TYPE outputType) throws InterruptedException {
        AppInformationDAO appInformationDAO = TestSupport.inject(AppInformationDAO.class);
        AppInformation appInformation = appInformationDAO.getAppInformation();
        // Sets one standard output of the given type, run after video-coding; it is saved before
        // the call so validation picks it up.
        appInformation.setStandardOutput(Collections.singletonList(new StandardOutput(outputType, AppInformation.OUTPUT.AFTER_VIDEOCODAGE)));
        appInformationDAO.save(appInformation);

        ObjectNode body = Json.newObject();
        // The body the web service reads: flatDocumentIndexes.indexInfos, the thirdPart id and
        // idBuyer.
        ArrayNode indexes = body.putObject("flatDocumentIndexes").putArray("indexInfos");
        index(indexes, "INVOICE_NUMBER", "Invoice number", " F-2024-17 ", DocIndexType.VARCHAR);
        index(indexes, "INVOICE_DATE", "Invoice date", "05/03/2024", DocIndexType.DATE);
        index(indexes, "TOTAL_AMOUNT", "Total", "1 234,50", DocIndexType.DECIMAL);
        body.putObject("thirdPart").put("id", supplier.getId());
        body.put("idBuyer", buyer.getId());
        User user = new User();
        user.setLogin("tester");

        // The call answers "OK"; the output may still be running, so the state is polled below.
        assertEquals("OK", TestSupport.contentAsString(TestSupport.call(user, body, () -> TestSupport.inject(WSInvoices.class).valide(bean.getId()))));

        DocumentBeanDao dao = TestSupport.inject(DocumentBeanDao.class);
        // Polls up to 200 times at 50 ms, about 10 s; any state other than SEND_IN_PROGRESS ends
        // the wait.
        for (int i = 0; i < 200; i++) {
            DocumentBean stored = dao.getByIdWithoutRPages(bean.getId());
            if (stored.getState() != DocumentState.SEND_IN_PROGRESS) {
                return stored;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("The output did not end");
    }

    private static void index(ArrayNode indexes, String id, String name, String value, DocIndexType type) {
        ObjectNode index = indexes.addObject();
        // Each index carries its id, unit 1, display name and type name, plus a value object
        // holding the text.
        index.put("id", id).put("idUnit", 1).put("name", name).put("docIndexType", type.name());
        index.putObject("value").put("text", value);
    }

    private static String field(Document xml, String id) throws Exception {
        // Picks the Value attribute of the Field whose SubTypeName is the index id, under
        // /Invoices/Invoice/Fields.
        String value = XPathFactory.newInstance().newXPath().evaluate("/Invoices/Invoice/Fields/Field[@SubTypeName='" + id + "']/@Value", xml);
        assertNotNull(value);
        return value;
    }
}
