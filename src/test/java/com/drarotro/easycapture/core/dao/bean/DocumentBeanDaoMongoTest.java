/*
 * Exercises DocumentBeanDaoMongo against a cleaned test database. It covers saving and loading a
 * DocumentBean with its data beans, outputs and pages, the document number counter, filtered
 * listing and counting under buyer rights, unlocking by editing session, and selecting documents
 * to reinterpret. Each test starts from TestSupport.clean and builds beans through bean(), which
 * saves them immediately. Tests that change a bean afterwards therefore save it again.
 */
package com.drarotro.easycapture.core.dao.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.bean.mongoImpl.DocumentBeanDaoMongo;
import com.drarotro.easycapture.core.model.bean.DataBeanId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentState;
import com.drarotro.easycapture.core.model.bean.output.DocumentOutput;
import com.drarotro.easycapture.core.model.bean.output.DocumentOutputDMS;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RLine;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.model.rdocument.RWord;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.DocumentType;
import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.Test;

import testsupport.TestSupport;

public class DocumentBeanDaoMongoTest {
    /**
     * Two random buyer ids. userOfBuyerA may access BUYER_A only.
     */
    private static final String BUYER_A = new ObjectId().toHexString();
    private static final String BUYER_B = new ObjectId().toHexString();

    private AppMongoDatabase db;
    private DocumentBeanDao dao;

    @Before
    public void setUp() {
        // The database is cleaned before the DAO is built, so earlier documents and counters are
        // gone and the first sequence is 1.
        TestSupport.clean();
        db = TestSupport.db();
        dao = new DocumentBeanDaoMongo(db);
    }

    /**
     * Stores a bean with the given type, state and number, named scan<number>.pdf. A null buyerId
     * leaves out the Buyer data bean, which the listing test uses for a document without a buyer.
     */
    private DocumentBean bean(String buyerId, DocumentType type, DocumentState state, long number) {
        DocumentBean bean = new DocumentBean();
        bean.setDocumentType(type);
        bean.setState(state);
        bean.setDocumentNumber(number);
        bean.setFilename("scan" + number + ".pdf");
        if (buyerId != null) {
            Buyer buyer = new Buyer();
            buyer.setId(buyerId);
            buyer.setName("buyer " + buyerId);
            bean.addDataBean(DataBeanId.Buyer, buyer);
        }
        dao.save(bean);
        return bean;
    }

    private static RPage page(int index, String word) {
        // The word box (10,10)-(50,20) lies inside the 0..100 zone read later, so getTextOfZone
        // returns the word. The page number is index + 1.
        RLine line = new RLine(null, Collections.singletonList(new RWord(word, new Rectangle(10, 10, 50, 20))));
        return new RPage(index + 1, new Rectangle(0, 0, 800, 1200), new ArrayList<>(Collections.singletonList(line)), null, index);
    }

    /**
     * Keeps the order in which the DAO's iterable yields beans, so the assertions also check
     * sorting.
     */
    private static List<String> numbers(Iterable<DocumentBean> beans) {
        List<String> numbers = new ArrayList<>();
        beans.forEach(b -> numbers.add(String.valueOf(b.getDocumentNumber())));
        return numbers;
    }

    /** A user who may see buyer A only. */
    private static User userOfBuyerA() {
        // Only canAccessBuyer is overridden; the rest is a default User.
        return new User() {
            @Override
            public boolean canAccessBuyer(String buyerId) {
                return BUYER_A.equals(buyerId);
            }
        };
    }

    @Test
    public void savedBeanComesBackWithItsDataBeansAndPages() {
        DocumentBean bean = bean(BUYER_A, DocumentType.INVOICE, DocumentState.WORKFLOW_DONE, 7);
        ThirdPart thirdPart = new ThirdPart();
        thirdPart.setId(new ObjectId().toHexString());
        thirdPart.setName("Supplier");
        bean.addDataBean(DataBeanId.ThirdPart, thirdPart);
        // Two outputs are set, a DMS one and one keyed FOLDER, and both are read back. The failed
        // FOLDER output makes isSent false.
        bean.setOutput(new DocumentOutputDMS("dms-42", DocumentOutput.STATE.SENT));
        bean.setOutput(new DocumentOutput("FOLDER", DocumentOutput.STATE.FAILED));
        bean.setRdocument(new RDocument(new Rectangle(0, 0, 800, 1200), new ArrayList<>(Arrays.asList(page(0, "first"), page(1, "second")))));
        dao.save(bean);
        assertNotNull(bean.getId());

        DocumentBean loaded = dao.getById(bean.getId());
        assertEquals("buyer " + BUYER_A, ((Buyer) loaded.getDataBean(DataBeanId.Buyer)).getName());
        assertEquals(thirdPart.getId(), ((ThirdPart) loaded.getDataBean(DataBeanId.ThirdPart)).getId());
        assertEquals("dms-42", loaded.getDMSOutput().getIdDMSDocument());
        assertEquals(DocumentOutput.STATE.FAILED, loaded.getOutputs().get("FOLDER").getState());
        assertFalse(loaded.isSent());
        assertEquals(2, loaded.getRdocument().getElement().size());
        assertEquals("second", loaded.getRdocument().getElement().get(1).getTextOfZone(new Rectangle(0, 0, 100, 100)));
        // The RDocument rectangle also survives the round trip; it is compared as a double with
        // zero tolerance.
        assertEquals(1200, loaded.getRdocument().getRectangle().getY2(), 0);

        // A bean read without its pages and saved again keeps its stored pages.
        DocumentBean light = dao.getByIdWithoutRPages(bean.getId());
        // Without pages, the element list is null rather than empty.
        assertNull(light.getRdocument().getElement());
        light.setState(DocumentState.VIDEOCODAGE_DONE);
        dao.save(light);
        DocumentBean reloaded = dao.getById(bean.getId());
        assertEquals(DocumentState.VIDEOCODAGE_DONE, reloaded.getState());
        assertEquals(2, reloaded.getRdocument().getElement().size());

        // Pages removed from the RDocument are removed from the database.
        reloaded.getRdocument().getElement().remove(1);
        dao.save(reloaded);
        assertEquals(1, dao.getById(bean.getId()).getRdocument().getElement().size());

        // After remove, the bean is not found. An id that is not an ObjectId gives null rather
        // than an exception.
        dao.remove(reloaded);
        assertNull(dao.getByIdWithoutRPages(bean.getId()));
        assertNull(dao.getById("not-an-id"));
    }

    @Test
    public void nextSequenceIncrementsTheSeededCounter() {
        // The first number on a clean database is 1. After the docId counter is replaced by one
        // holding 41, each call returns one more: 42, then 43.
        assertEquals(1, dao.getNextSequence());
        db.get("COUNTERS_COLLECTION").remove();
        db.get("COUNTERS_COLLECTION").insert(new BasicDBObject("_id", "docId").append("seq", 41));
        assertEquals(42, dao.getNextSequence());
        assertEquals(43, dao.getNextSequence());
    }

    @Test
    public void filteredListAndCountApplyBuyerTypeStateAndPaging() {
        // Beans 1 to 5 are buyer A INVOICE WORKFLOW_DONE. Beans 6 to 9 each differ in one point:
        // state, type, buyer, or no buyer at all.
        for (int i = 1; i <= 5; i++) {
            bean(BUYER_A, DocumentType.INVOICE, DocumentState.WORKFLOW_DONE, i);
        }
        bean(BUYER_A, DocumentType.INVOICE, DocumentState.DOCUMENT_FINAL, 6);
        bean(BUYER_A, DocumentType.SALES_INVOICE, DocumentState.WORKFLOW_DONE, 7);
        bean(BUYER_B, DocumentType.INVOICE, DocumentState.WORKFLOW_DONE, 8);
        bean(null, DocumentType.INVOICE, DocumentState.WORKFLOW_DONE, 9);

        // Results come highest number first. The third argument counts pages: size 2 with page 2
        // skips 4 of 5,4,3,2,1 and leaves 1.
        assertEquals(Arrays.asList("5", "4"), numbers(dao.getFiltredInvoices(null, 2, 0, BUYER_A, DocumentType.INVOICE, "WORKFLOW_DONE")));
        assertEquals(Arrays.asList("1"), numbers(dao.getFiltredInvoices(null, 2, 2, BUYER_A, DocumentType.INVOICE, "WORKFLOW_DONE")));
        assertEquals(5, dao.countFiltredInvoices(null, BUYER_A, DocumentType.INVOICE, "WORKFLOW_DONE"));
        // States are a comma-separated list, and ALL matches every state. An unknown state name
        // matches nothing.
        assertEquals(6, dao.countFiltredInvoices(null, BUYER_A, DocumentType.INVOICE, "WORKFLOW_DONE,DOCUMENT_FINAL"));
        assertEquals(1, dao.countFiltredInvoices(null, "_", DocumentType.SALES_INVOICE, "ALL"));
        assertEquals(0, dao.countFiltredInvoices(null, "_", DocumentType.INVOICE, "UNKNOWN_STATE"));

        // A user sees his buyers' documents and those without a buyer, never another buyer's.
        User user = userOfBuyerA();
        // Size 0 returns every match, and "_" matches any buyer and any state. The user gets buyer
        // A's invoices and 9, which has no buyer, but not 8 of buyer B or 7, a SALES_INVOICE.
        assertEquals(Arrays.asList("9", "6", "5", "4", "3", "2", "1"), numbers(dao.getFiltredInvoices(user, 0, 0, "_", DocumentType.INVOICE, "_")));
        assertEquals(7, dao.countFiltredInvoices(user, "_", DocumentType.INVOICE, "_"));
        // Naming buyer B explicitly still gives nothing, both in the count and in the list with a
        // null type.
        assertEquals(0, dao.countFiltredInvoices(user, BUYER_B, DocumentType.INVOICE, "_"));
        assertFalse(dao.getFiltredInvoices(user, 10, 0, BUYER_B, null, "_").iterator().hasNext());
    }

    @Test
    public void unlockByUserAndClientOnlyTouchesThatSession() {
        // Both locks carry the same user name and differ only in userEditingID.
        DocumentBean mine = bean(BUYER_A, DocumentType.INVOICE, DocumentState.WORKFLOW_DONE, 1);
        DocumentBean otherConsole = bean(BUYER_A, DocumentType.INVOICE, DocumentState.WORKFLOW_DONE, 2);
        for (DocumentBean b : Arrays.asList(mine, otherConsole)) {
            b.setLocked(true);
            b.setUserEditingName("alice");
            b.setUserEditingID(b == mine ? "console-1" : "console-2");
            dao.saveWithoutRpage(b);
        }

        // Only the document matching both the name and the id is unlocked, and the count of
        // changed documents is returned. userEditingID is cleared as well.
        assertEquals(1, dao.unlockDocumentsFromUserAndClientID("alice", "console-1"));
        DocumentBean unlocked = dao.getByIdWithoutRPages(mine.getId());
        assertFalse(unlocked.isLocked());
        assertNull(unlocked.getUserEditingID());
        assertTrue(dao.getByIdWithoutRPages(otherConsole.getId()).isLocked());

        // unlockDocuments releases every remaining lock; a second call finds none and returns 0.
        assertEquals(1, dao.unlockDocuments());
        assertFalse(dao.getByIdWithoutRPages(otherConsole.getId()).isLocked());
        assertEquals(0, dao.unlockDocuments());
    }

    @Test
    public void documentsToReinterpretAreLockedForTheSystem() throws Exception {
        String thirdPartId = new ObjectId().toHexString();
        // Of the four buyer A invoices, only matching has both the third party and WORKFLOW_DONE.
        // validated has the third party but another state, and the other two have a different
        // third party or none.
        DocumentBean matching = bean(BUYER_A, DocumentType.INVOICE, DocumentState.WORKFLOW_DONE, 1);
        DocumentBean validated = bean(BUYER_A, DocumentType.INVOICE, DocumentState.VIDEOCODAGE_DONE, 2);
        DocumentBean otherThirdPart = bean(BUYER_A, DocumentType.INVOICE, DocumentState.WORKFLOW_DONE, 3);
        DocumentBean withoutThirdPart = bean(BUYER_A, DocumentType.INVOICE, DocumentState.WORKFLOW_DONE, 4);
        for (DocumentBean b : Arrays.asList(matching, validated, otherThirdPart)) {
            ThirdPart thirdPart = new ThirdPart();
            thirdPart.setId(b == otherThirdPart ? new ObjectId().toHexString() : thirdPartId);
            b.addDataBean(DataBeanId.ThirdPart, thirdPart);
            // Saved again because bean() had already stored these before the ThirdPart was added.
            dao.save(b);
        }

        // Selection also changes the documents: state becomes REINTERPRETATION, they are locked,
        // and userEditingID is SYSTEM_CAPTURE_SERVER. getDocumentOnReinterpretation then lists
        // them.
        assertEquals(Collections.singletonList(matching.getId()), Lists.newArrayList(dao.getDocumentsToReinterpret(BUYER_A, thirdPartId)));
        DocumentBean queued = dao.getByIdWithoutRPages(matching.getId());
        assertEquals(DocumentState.REINTERPRETATION, queued.getState());
        assertTrue(queued.isLocked());
        assertEquals("SYSTEM_CAPTURE_SERVER", queued.getUserEditingID());
        assertEquals(Collections.singletonList(matching.getId()),
            numbersToIds(dao.getDocumentOnReinterpretation()));

        // Passing "" selects withoutThirdPart, the only WORKFLOW_DONE document with no ThirdPart.
        // Buyer B has no documents, so nothing comes back for it.
        assertEquals(Collections.singletonList(withoutThirdPart.getId()), Lists.newArrayList(dao.getDocumentsToReinterpret(BUYER_A, "")));
        assertFalse(dao.getDocumentsToReinterpret(BUYER_B, thirdPartId).iterator().hasNext());
    }

    /**
     * Collects each bean's id in iteration order.
     */
    private static List<String> numbersToIds(Iterable<DocumentBean> beans) {
        List<String> ids = new ArrayList<>();
        beans.forEach(b -> ids.add(b.getId()));
        return ids;
    }
}
