/*
 * Runs the capture workflow end to end on a one-page invoice PDF produced by printed(). Tests
 * store buyers, workflow configurations, a supplier and a licence for ten documents, then capture
 * either directly through AppWorkflow.apply, through the App watcher thread polling configured
 * folders, or through AppAkkaRunner.proccessFiles. Results are read back through DocumentBeanDao
 * or by counting the Mongo collection by filename, and the licence countdown shows how many
 * documents were charged. Background work is awaited by polling with a deadline, so a slow or
 * stuck step ends in a failed assertion rather than a hang.
 */
package src.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarotro.common.SharedVariables;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.configuration.WorkflowConfiguration;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.bean.configuration.WorkflowConfigurationDao;
import com.drarotro.easycapture.core.dao.bean.mongoImpl.DocumentBeanDaoMongo;
import com.drarotro.easycapture.core.dao.corporate.BuyerDAO;
import com.drarotro.easycapture.core.dao.corporate.ThirdPartDAO;
import com.drarotro.easycapture.core.dao.licence.LicencesInfoDAO;
import com.drarotro.easycapture.core.model.bean.DataBeanId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentState;
import com.drarotro.easycapture.core.model.licence.LicenceInfo;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.part.value.ValueInfo;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.Template;
import com.fasterxml.jackson.databind.node.ObjectNode;

import controllers.WSDocuments;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.bson.types.ObjectId;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Test;

import play.libs.Json;
import play.mvc.Result;
import src.console.AkkaRunner.AppAkkaRunner;
import testsupport.TestSupport;

/**
 * A printed invoice captured by AppWorkflow (OCR, buyer, third part, indexes), then reinterpreted;
 * a file dropped in a watched folder, captured once; files refused without licence or by extension.
 */
public class CaptureWorkflowTest {

    /**
     * The invoice text, drawn one entry per line in this order; the buyer, supplier SIRET and
     * amounts below are read back from these lines.
     */
    private static final String[] INVOICE = {
        "Papeterie Durand",
        "SIRET : 423 456 789 00012",
        "ACME Industries",
        "12 rue des Lilas",
        "75011 Paris",
        "FACTURE N° FA-2021-001",
        "Date : 05/03/2021",
        "Ramettes papier A4 x 10",
        "Total HT 150,00",
        "TVA 20 % 30,00",
        "Total TTC 180,00"};

    /**
     * Shorthand for injecting from the test application.
     */
    private static <T> T get(Class<T> type) {
        return TestSupport.inject(type);
    }

    static File printed() throws Exception {
        // A fresh temporary file for each call, removed when the JVM exits.
        File file = File.createTempFile("invoice-", ".pdf");
        file.deleteOnExit();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                for (int i = 0; i < INVOICE.length; i++) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 14);
                    content.newLineAtOffset(72, 780 - 40 * i);
                    content.showText(INVOICE[i]);
                    content.endText();
                }
            }
            // Saved after the content stream is closed by its try block, so the drawn text is
            // flushed into the page.
            document.save(file);
        }
        return file;
    }

    private static Buyer buyer(String name, String address, String zip, String city) {
        Buyer buyer = new Buyer();
        buyer.setName(name);
        buyer.setAddress(address);
        buyer.setZipCode(zip);
        buyer.setCity(city);
        get(BuyerDAO.class).save(buyer);
        return buyer;
    }

    /** A licence for 10 more documents. */
    private static void licence() {
        LicencesInfo licences = new LicencesInfo();
        // One default LicenceInfo with a countdown of 10; each captured document lowers it by one,
        // so 9 after one capture.
        licences.setLicences(Collections.singletonList(new LicenceInfo()));
        licences.setFinalCountDown(10);
        get(LicencesInfoDAO.class).save(licences);
    }

    private static Map<String, String> indexes(DocumentBean bean) {
        // Keeps only indexes of unit 1 that have a value, mapped from index id to text;
        // Collectors.toMap throws IllegalStateException if two kept indexes share an id.
        FlatDocumentIndexes flat = (FlatDocumentIndexes) bean.getDataBean(DataBeanId.FlatDocumentIndexes);
        return flat.getIndexInfos().stream().filter(i -> i.getIdUnit() == 1 && i.getValue() != null)
            .collect(Collectors.toMap(IndexInfo::getId, i -> i.getValue().getText()));
    }

    @Test
    public void capturedInvoiceHasItsBuyerThirdPartAndIndexesAndIsReinterpretedWithTheCurrentTemplate() throws Exception {
        TestSupport.clean();
        // The licence is stored after cleaning, since clean would remove it.
        licence();

        // Absolute path so the configurations match the folder whatever the working directory.
        File folder = new File("target/test-run/capture/detection").getAbsoluteFile();
        folder.mkdirs();
        Buyer acme = buyer("ACME Industries", "12 rue des Lilas", "75011", "Paris");
        Buyer other = buyer("Boulangerie Martin", "8 avenue Foch", "69006", "Lyon");
        // two buyers watch the folder (the file is kept out of it), so the buyer is read on the document
        WorkflowConfiguration configuration = new WorkflowConfiguration(folder.getPath(), null, acme.getId());
        get(WorkflowConfigurationDao.class).add(configuration);
        get(WorkflowConfigurationDao.class).add(new WorkflowConfiguration(folder.getPath(), null, other.getId()));
        // The SIRET printed as "423 456 789 00012" is stored without spaces as "42345678900012";
        // the test expects the document to be matched to this supplier.
        ThirdPart durand = new ThirdPart();
        durand.setName("Papeterie Durand");
        durand.setBuyerId(acme.getId());
        durand.setType(AThirdPart.THIRD_PART_TYPE.SUPPLIER);
        durand.setValues(Collections.singletonList(new ValueInfo("SIRET", "42345678900012")));
        get(ThirdPartDAO.class).save(durand);

        // Captures the printed file directly with the first configuration; a null result means the
        // workflow failed.
        List<DocumentBean> beans = get(AppWorkflow.class).apply(printed(), configuration, 7);
        assertNotNull("the workflow failed, see the log", beans);
        DocumentBeanDao dao = get(DocumentBeanDao.class);
        // Re-read from the DAO so the persisted state is checked, not the returned object.
        DocumentBean bean = dao.getById(beans.get(0).getId());
        assertEquals(DocumentState.WORKFLOW_DONE, bean.getState());
        assertEquals(acme.getId(), ((Buyer) bean.getDataBean(DataBeanId.Buyer)).getId());
        assertEquals(durand.getId(), ((ThirdPart) bean.getDataBean(DataBeanId.ThirdPart)).getId());
        Map<String, String> values = indexes(bean);
        assertEquals("FA-2021-001", values.get("INVOICE_NUMBER"));
        assertEquals("05/03/2021", values.get("INVOICE_DATE"));
        assertEquals("150,00", values.get("AMOUNT_EX_VAT_INDEX"));
        // Amount and rate are joined into one message; the printed "20 %" is expected back as
        // "20,00".
        assertEquals("30,00 20,00", values.get("VAT_AMOUNT_INDEX") + " " + values.get("VAT_RATE_INDEX"));
        assertEquals("180,00", values.get("AMOUNT_INCLUDING_VAT_INDEX"));
        // One capture consumed one unit: 10 becomes 9.
        assertEquals(9, get(LicencesInfoDAO.class).getLicencesInfo().getFinalCountDown());

        // the buyer's template changes: the invoice number is no longer read
        Buyer stored = get(BuyerDAO.class).getBuyerById(acme.getId());
        // The template the document was captured with, found by the id stored on the bean.
        Template template = stored.getTemplateByID(bean.getTemplateID());
        ((DocIndexExtractorImpl) template.getExtractorByID("INVOICE_NUMBER")).setIsActivated(false);
        get(BuyerDAO.class).save(stored);

        // every document of the buyer and supplier, in the background
        User user = new User();
        // A user with a random id, enough for the handler calls below.
        user.setId(new ObjectId().toHexString());
        user.setLogin("tester");
        WSDocuments ws = get(WSDocuments.class);
        ObjectNode all = Json.newObject().put("buyer", acme.getId()).put("thirdPart", durand.getId());
        // The reinterpretation of all the buyer's documents from this supplier is accepted with
        // 200 at once; the loop below waits for its effect.
        assertEquals(200, TestSupport.call(user, all, ws::reinterpretDocument).status());
        long end = System.currentTimeMillis() + 60_000;
        // Polls every half second until INVOICE_NUMBER disappears or 60 seconds pass; the asserts
        // after it tell which happened.
        while (indexes(dao.getById(bean.getId())).containsKey("INVOICE_NUMBER") && System.currentTimeMillis() < end) {
            Thread.sleep(500);
        }
        DocumentBean reinterpreted = dao.getById(bean.getId());
        assertEquals(DocumentState.WORKFLOW_DONE, reinterpreted.getState());
        values = indexes(reinterpreted);
        assertFalse(values.containsKey("INVOICE_NUMBER"));
        assertEquals("180,00", values.get("AMOUNT_INCLUDING_VAT_INDEX"));
        // Reinterpretation charges no licence: the countdown stays at 9.
        assertEquals(9, get(LicencesInfoDAO.class).getLicencesInfo().getFinalCountDown());

        // one document, at once: the number is read again once its index is active again
        ((DocIndexExtractorImpl) template.getExtractorByID("INVOICE_NUMBER")).setIsActivated(true);
        get(BuyerDAO.class).save(stored);
        ObjectNode one = Json.newObject().put("idDocument", bean.getId()).put("userID", "console");
        // reinterpretOneDocument throws checked exceptions, which a Supplier cannot, so they are
        // wrapped.
        Result result = TestSupport.call(user, one, () -> {
            try {
                return ws.reinterpretOneDocument();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // This call answers synchronously with the document's state, and the number is read again
        // right away.
        assertEquals("WORKFLOW_DONE", Json.parse(TestSupport.contentAsString(result)).get("DocumentState").asText());
        assertEquals("FA-2021-001", indexes(dao.getById(bean.getId())).get("INVOICE_NUMBER"));
        assertEquals(9, get(LicencesInfoDAO.class).getLicencesInfo().getFinalCountDown());
    }

    @Test
    public void aFileDroppedInAWatchedFolderIsCapturedOnce() throws Exception {
        TestSupport.clean();
        licence();
        File folder = new File("target/test-run/capture/watched").getAbsoluteFile();
        folder.mkdirs();
        Buyer acme = buyer("ACME Industries", "12 rue des Lilas", "75011", "Paris");
        get(WorkflowConfigurationDao.class).add(new WorkflowConfiguration(folder.getPath(), null, acme.getId()));
        // Observers of SharedVariables are notified with "BUYER_ADDED" once the folder's
        // configuration is stored.
        SharedVariables.getInstance().notifyObserversByUs("BUYER_ADDED");

        File dropped = new File(folder, "dropped.pdf");
        // A copy of the printed PDF, replacing any file left by an earlier run.
        Files.copy(printed().toPath(), dropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // a second watcher pass, as the schedule starts one every 20 seconds, finds the same file
        Thread secondPass = new Thread(get(App.class));
        // Daemon, so the watcher never keeps the JVM alive after the tests.
        secondPass.setDaemon(true);
        secondPass.start();

        long end = System.currentTimeMillis() + 120_000;
        // Waits up to two minutes for the watcher to capture and remove the file.
        while (dropped.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(500);
        }
        assertFalse("the watched file is captured, then removed", dropped.exists());
        // Gives a duplicate capture time to be stored before counting, so the count of one is
        // meaningful.
        Thread.sleep(3000);
        assertEquals(1, TestSupport.db().get(DocumentBeanDaoMongo.COLLECTION).count("{filename: #}", "dropped.pdf"));
        // Only one document charged: 10 becomes 9.
        assertEquals(9, get(LicencesInfoDAO.class).getLicencesInfo().getFinalCountDown());
    }

    @Test
    public void aFileDroppedInTheChangedFolderOfABuyerIsCaptured() throws Exception {
        TestSupport.clean();
        licence();
        Buyer acme = buyer("ACME Industries", "12 rue des Lilas", "75011", "Paris");
        // The buyer first watches this folder; editBuyerList later moves it elsewhere.
        File former = new File("target/test-run/capture/former").getAbsoluteFile();
        get(WorkflowConfigurationDao.class).add(new WorkflowConfiguration(former.getPath(), null, acme.getId()));
        // the new folder does not exist yet: the watcher makes it
        File folder = new File("target/test-run/capture/changed").getAbsoluteFile();
        // File.delete returns false and does nothing if the folder still holds files.
        folder.delete();
        Thread watcher = new Thread(get(App.class));
        watcher.setDaemon(true);
        watcher.start();
        // Lets the watcher start before the buyer's folder is changed.
        Thread.sleep(1000);

        List<Object> events = new ArrayList<>();
        // Records every event SharedVariables sends to its observers during the edit.
        Observer observer = (source, event) -> events.add(event);
        SharedVariables.getInstance().addObserver(observer);
        // The buyer's new watched folder is sent as ULCPath.
        ObjectNode bean = Json.newObject().put("id", acme.getId()).put("ULCPath", folder.getPath());
        try {
            assertEquals(200, TestSupport.call(new User(), Json.newObject().put("acceptNullValues", false).set("thirdPartValidationBean", bean),
                get(WSDocuments.class)::editBuyerList).status());
        } finally {
            // Removed in finally so the observer does not outlive the test.
            SharedVariables.getInstance().deleteObserver(observer);
        }
        assertTrue("the watcher is told to reload its folders", events.contains("BUYER_REMOVED"));
        Thread.sleep(2000); // it reloads them between two polls
        assertTrue("the watcher makes the new folder and goes on", folder.isDirectory() && watcher.isAlive());

        File dropped = new File(folder, "changed.pdf");
        Files.copy(printed().toPath(), dropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        long end = System.currentTimeMillis() + 120_000;
        while (dropped.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(500);
        }
        assertFalse("the file is captured, then removed", dropped.exists());
        // Exactly one document was stored for the file.
        assertEquals(1, TestSupport.db().get(DocumentBeanDaoMongo.COLLECTION).count("{filename: #}", "changed.pdf"));

        // a watched folder is removed: the others are still watched
        former.delete();
        // Both folders are deleted while the watcher runs; the thread must stay alive.
        folder.delete();
        Thread.sleep(2000);
        assertTrue("the watcher goes on", watcher.isAlive());
    }

    @Test
    public void withoutLicenceAFileIsKeptAndAnUnsupportedFileGoesToTheErrorFolder() throws Exception {
        TestSupport.clean();
        // No licence is stored in this test.
        File folder = new File("target/test-run/capture/refused").getAbsoluteFile();
        folder.mkdirs();
        Buyer acme = buyer("ACME Industries", "12 rue des Lilas", "75011", "Paris");
        get(WorkflowConfigurationDao.class).add(new WorkflowConfiguration(folder.getPath(), null, acme.getId()));
        File pdf = new File(folder, "kept.pdf");
        Files.copy(printed().toPath(), pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File text = new File(folder, "notes.txt");
        Files.write(text.toPath(), "not a scan".getBytes("UTF-8"));
        // An unsupported file is expected to move to the "error" subfolder; any file left from a
        // prior run is removed first.
        File moved = new File(folder, "error/notes.txt");
        moved.delete();

        get(AppAkkaRunner.class).proccessFiles(Arrays.asList(pdf, text), true, null, 1, false);
        long end = System.currentTimeMillis() + 30_000;
        // Waits up to 30 seconds until the text file has moved and the PDF can be registered as
        // processing, which succeeds only once no one else holds it.
        while (!(moved.exists() && SharedVariables.getInstance().tryToRegisterProcessingFile(pdf.getAbsolutePath()))
            && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        // Releases the registration the wait loop itself took, so it does not block later
        // processing of that path.
        SharedVariables.getInstance().unRegisterProcessingFile(pdf.getAbsolutePath());
        assertTrue("an unsupported file goes to the error folder", moved.exists() && !text.exists());
        assertTrue("with no licence the file is kept for later", pdf.exists());
        // Without a licence no document is stored for the PDF.
        assertEquals(0, TestSupport.db().get(DocumentBeanDaoMongo.COLLECTION).count("{filename: #}", "kept.pdf"));
    }
}
