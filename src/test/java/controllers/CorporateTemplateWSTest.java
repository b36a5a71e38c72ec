/*
 * Tests for the buyer, third-party and template endpoints of WSDocuments and WSInvoices. setUp
 * starts the application, empties the store and builds an unsaved user whose single group has
 * rights to all buyers. Every handler is run through call(), which passes that user and an
 * optional JSON body to TestSupport.call and rethrows checked exceptions unchecked. body() and
 * json() assert the status and return text or parsed JSON. Each test chains its calls, passing ids
 * returned by earlier steps into later ones.
 */
package controllers;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import com.drarotro.easycapture.core.dao.bean.configuration.WorkflowConfigurationDao;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.users.Group;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.corporate.BuyerService;
import com.drarotro.easycapture.core.services.corporate.ThirdPartService;
import com.drarotro.easycapture.core.template.TemplateLoader;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import models.request.OBObjectID;
import play.libs.Json;
import play.mvc.Result;
import testsupport.TestSupport;

/** The buyer, third-part and template jobs, each called once as the Basic action lets it run. */
public class CorporateTemplateWSTest {

    /**
     * Controllers and the calling user, rebuilt before each test.
     */
    private WSDocuments documents;
    private WSInvoices invoices;
    private User user;

    @Before
    public void setUp() {
        TestSupport.app();
        // The store is emptied before each test, so counts such as a single buyer hold.
        TestSupport.clean();
        documents = TestSupport.inject(WSDocuments.class);
        invoices = TestSupport.inject(WSInvoices.class);
        user = new User();
        user.setLogin("tester");
        Group group = new Group();
        // The group's buyer rights are set to Group.ALL_BUYERS, not to a list of buyer ids.
        group.setBuyerRights(Collections.singletonList(Group.ALL_BUYERS));
        user.setGroups(Collections.singletonList(group));
    }

    @Test
    public void buyerJobs() {
        // The path is posted with spaces and a trailing slash; getPathByBuyer later returns it
        // trimmed and without the slash.
        ObjectNode bean = Json.newObject().put("name", "ACME").put("ULCPath", " target/test-run/acme/ ");
        // editBuyerList answers with the new buyer's id as the body text.
        String id = body(200, call(Json.newObject().put("acceptNullValues", false).set("thirdPartValidationBean", bean),
                () -> documents.editBuyerList()));
        assertEquals("target/test-run/acme", body(200, call(null, () -> documents.getPathByBuyer(id))));
        // Buyer JSON is served with capitalised keys such as "Name" and "Id".
        assertEquals("ACME", json(call(null, () -> documents.getBuyer(id))).get("Name").asText());
        assertEquals(id, json(call(null, () -> documents.getBuyers())).get(0).get("Id").asText());
        // One buyer in all, since the store was emptied in setUp.
        assertEquals(1, json(call(null, () -> documents.getAllBuyers())).size());

        ObjectNode info = Json.newObject().put("id", id);
        info.putArray("additionalInformations").addObject().put("id", "code").put("label", "Code").put("value", "42");
        call(info, () -> documents.editBuyer());
        // The additional information is checked through BuyerService rather than through an
        // endpoint.
        assertEquals("42", TestSupport.inject(BuyerService.class).getBuyerByID(id).getAdditionalInformations().get(0).getValue());

        assertEquals("OK", body(200, call(null, () -> documents.deleteBuyer(id))));
        // Deleting a buyer also removes its workflow configuration; deleting it again answers 500.
        assertNull(TestSupport.inject(WorkflowConfigurationDao.class).getByBuyerId(id));
        assertEquals(500, call(null, () -> documents.deleteBuyer(id)).status());
    }

    @Test
    public void thirdPartJobs() {
        // "b1" is used as the buyer id without creating a buyer; the third party is stored as a
        // SUPPLIER.
        ObjectNode posted = Json.newObject().put("name", "Paper Mill").put("buyerId", "b1").put("type", "SUPPLIER");
        String id = json(call(posted, () -> documents.addThirdPart())).get("id").asText();
        assertEquals("Paper Mill", json(call(null, () -> documents.getThirdPartByBuyer("b1", "10", "0", "SUPPLIER"))).get(0).get("name").asText());
        assertEquals(1, json(call(null, () -> documents.getThirdPartAutocomplete("b1", "mill", "5", "CONTAINS", "INVOICE"))).size());
        // "mill" lies inside "Paper Mill" but not at its start, so CONTAINS finds it and
        // START_WITH does not.
        assertEquals(0, json(call(null, () -> documents.getThirdPartAutocomplete("b1", "mill", "5", "START_WITH", "INVOICE"))).size());
        assertEquals("OK", body(200, call(null, () -> documents.deleteThirdPart(id))));
        // A second delete answers "KO" with status 200, unlike the buyer delete, which answers
        // 500.
        assertEquals("KO", body(200, call(null, () -> documents.deleteThirdPart(id))));
    }

    @Test
    public void templateJobs() throws Exception {
        // The generic INVOICE template; its id is used by every template call that follows.
        JsonNode generic = json(call(null, () -> invoices.getGenericTemplateFromDocType("INVOICE")));
        String templateId = generic.get("Id").asText();
        assertEquals("DocIndexExtractorImpl", generic.get("Extractors").get(0).get("type").asText());
        assertEquals("SIRET", json(call(null, () -> invoices.getThirdPartTemplateFromDocType("INVOICE"))).get("Extractors").get(0).get("id").asText());
        // "Generic" passed as the third-party id returns the generic template.
        assertEquals("INVOICE", json(call(null, () -> invoices.getTemplateByThirdPart("Generic", templateId))).get("documentType").asText());

        BuyerService buyers = TestSupport.inject(BuyerService.class);
        // A buyer and a supplier of that buyer are created through the services, so there is a
        // buyer template and a third party to customise.
        String buyerId = buyers.addEditBuyer(new Buyer(), null, user, false);
        ThirdPart supplier = new ThirdPart();
        supplier.setBuyerId(buyerId);
        TestSupport.inject(ThirdPartService.class).addThirdPart(supplier);

        // A copy of the second generic extractor, turned into a DATE index named DELIVERY_DATE.
        ObjectNode index = (ObjectNode) generic.get("Extractors").get(1).deepCopy();
        index.put("id", "DELIVERY_DATE").put("docIndexType", "DATE");
        index.set("valueExtractor", Json.newObject().put("type", "SimpleDate").put("name", "date").put("enabledAmericanFormat", true));
        // With the scope "All" the index reaches both the generic template and the buyer's
        // template, as the next two asserts check.
        assertEquals("OK", body(200, call(index, () -> invoices.addIndexToTemplate("All", templateId, null))));
        TemplateLoader loader = TestSupport.inject(TemplateLoader.class);
        assertNotNull(loader.loadIndexesGenericTemplate().getExtractorByID("DELIVERY_DATE"));
        assertNotNull(buyers.getTemplateFromBuyer(buyerId, templateId).getExtractorByID("DELIVERY_DATE"));

        // Marks DELIVERY_DATE as mandatory in the buyer's copy of the template.
        ObjectNode field = Json.newObject().put("updateType", "Buyer").put("owner", buyerId).put("templateID", templateId);
        field.putObject("values").put("id", "DELIVERY_DATE").put("isMandatory", true);
        assertEquals("OK", body(200, call(field, () -> invoices.editTemplateField())));

        // The answer is not checked; its effect shows in the supplier's template below as a
        // CUSTOMIZED zone.
        call(null, () -> invoices.validateZone(supplier.getId(), "DELIVERY_DATE", "10,10,20,5", "-", "ZONE", templateId));
        JsonNode custom = json(call(null, () -> invoices.getTemplateByThirdPart(supplier.getId(), templateId)));
        assertTrue(custom.toString().contains("\"CUSTOMIZED\""));
        assertTrue(custom.toString().contains("\"isMandatory\":true"));
        assertEquals("OK", body(200, call(null, () -> documents.resetOneCustomizedIndexZone(supplier.getId(), "DELIVERY_DATE", templateId))));
        assertEquals("OK", body(200, call(null, () -> documents.resetCustomizedIndexZone(supplier.getId(), templateId))));
        // After both resets the supplier's template differs from the customised one read earlier.
        assertFalse(custom.equals(json(call(null, () -> invoices.getTemplateByThirdPart(supplier.getId(), templateId)))));

        ObjectNode edit = Json.newObject().put("buyerID", buyerId);
        // The buyer's current template is sent back with AutoSend set to true.
        edit.set("template", Json.toJson(buyers.getTemplateFromBuyer(buyerId, templateId)));
        ((ObjectNode) edit.get("template")).put("AutoSend", true);
        assertTrue(json(call(edit, () -> invoices.editTemplate())).get("AutoSend").asBoolean());
        assertTrue(buyers.getTemplateFromBuyer(buyerId, templateId).getAutoSend());

        assertEquals("OK", body(200, call(null, () -> invoices.removeIndexFromTemplate("DELIVERY_DATE", "Generic", templateId, null))));
        // Removing with the scope "Generic" takes the index out of the generic template.
        assertNull(loader.loadIndexesGenericTemplate().getExtractorByID("DELIVERY_DATE"));

        JsonNode display = Json.parse("[{\"id\":\"DUE_DATE\",\"name\":\"Due\",\"order\":0}]");
        // One display entry is posted, so the generic template then lists exactly one index to
        // display.
        assertEquals("INDEXES OK", body(200, call(display, () -> invoices.editIndexesToDisplay(new OBObjectID().bind("templateID", templateId)))));
        assertEquals(1, loader.loadIndexesGenericTemplate().getIndexesToDisplay().size());
    }

    /** A handler call that may throw. */
    private interface Job {
        Result run() throws Exception;
    }

    /**
     * Runs the job as the test user with the given body; a checked exception becomes an
     * IllegalStateException.
     */
    private Result call(JsonNode body, Job job) {
        return TestSupport.call(user, body, () -> {
            try {
                return job.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * A wrong status fails with the response body as its message.
     */
    private static String body(int status, Result result) {
        String text = TestSupport.contentAsString(result);
        assertEquals(text, status, result.status());
        return text;
    }

    /**
     * Asserts 200, then parses the body as JSON.
     */
    private static JsonNode json(Result result) {
        return Json.parse(body(200, result));
    }
}
