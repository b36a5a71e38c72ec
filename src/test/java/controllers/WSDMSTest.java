/*
 * Exercises the WSDMS controller against a local DMS server that is started once for the class and
 * stopped after the last test. Before each test the database is cleaned, WSDMS and DMSConfigDAO
 * are injected again, and a DMS configuration pointing at that server with the password "secret"
 * is stored, so every test starts from the same accepted settings. Controller methods run either
 * through TestSupport.call or through form, which installs a POST form body as the current
 * Http.Context and restores the prior one afterwards. Assertions then read back what WSDMS
 * persisted through the DAO, or what the server itself now holds.
 */
package controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.drarotro.easycapture.core.dao.bean.DMSConfigDAO;
import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.output.dms.CaptureToDMS;
import com.drarotro.easycapture.core.model.output.dms.DMSConfig;
import com.drarotro.easycapture.core.model.output.dms.DMSType;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.dms.DmsStandInServer;
import com.drarotro.easycapture.core.template.DocumentType;
import com.fasterxml.jackson.databind.JsonNode;

import play.libs.Json;
import play.mvc.Http;
import play.mvc.Result;
import testsupport.TestSupport;

/**
 * The DMS settings jobs of ws/dms/* against the DMS stand-in.
 */
public class WSDMSTest {

    private static DmsStandInServer dms;
    private WSDMS ws;
    private DMSConfigDAO dao;

    @BeforeClass
    public static void startDms() throws Exception {
        // The application is brought up before any test injects controllers or DAOs from it.
        TestSupport.app();
        dms = new DmsStandInServer();
    }

    @AfterClass
    public static void stopDms() {
        // Stops the shared server once, after all tests of the class have run.
        dms.stop();
    }

    @Before
    public void configured() {
        // Cleaning before the save leaves the "secret" configuration as the only stored settings,
        // whatever the previous test saved.
        TestSupport.clean();
        ws = TestSupport.inject(WSDMS.class);
        dao = TestSupport.inject(DMSConfigDAO.class);
        // This baseline lets the refused-login test prove that a failed check leaves the stored
        // password untouched.
        dao.save(dms.config("secret"));
    }

    @Test
    public void checkConnexionSavesTheSettingsTheDmsAccepts() {
        // The posted password equals the stored one, so a 200 is expected together with the same
        // password read back afterwards.
        Result result = form(connexion("secret"), ws::checkConnexion);

        assertEquals(200, result.status());
        assertEquals("secret", dao.getDMSConfig().getPassword());
    }

    @Test
    public void checkConnexionRefusesAWrongLogin() {
        Result result = form(connexion("wrong"), ws::checkConnexion);

        // A password the server rejects gives 500 with the plain body "Connexion Failed", and the
        // stored "secret" is kept, so settings are only written when the DMS accepts them.
        assertEquals(500, result.status());
        assertEquals("Connexion Failed", TestSupport.contentAsString(result));
        assertEquals("secret", dao.getDMSConfig().getPassword());
    }

    @Test
    public void getDMSTypesListsTheTypesOfTheDms() {
        // json() asserts a 200 before parsing, so a failing call stops the test here rather than
        // on a null node.
        JsonNode types = json(TestSupport.call(null, null, ws::getDMSTypes));

        assertEquals("type-1", types.get(0).get("id").asText());
        assertEquals("Invoices", types.get(0).get("name").asText());
    }

    @Test
    public void getDMSConfigGivesTheSettings() {
        JsonNode config = json(TestSupport.call(null, null, ws::getDMSConfig));

        // The port comes back as a JSON value and is compared as text with the server's numeric
        // port.
        assertEquals(String.valueOf(dms.port), config.get("port").asText());
    }

    @Test
    public void getDMSMetadatasListsTheMetadataOfAType() {
        // A lambda is needed because getDMSMetadatas takes arguments while TestSupport.call
        // expects a Supplier.
        JsonNode metadatas = json(TestSupport.call(null, null, () -> ws.getDMSMetadatas("type-1", "INVOICE")));

        // Type "type-1" is expected to carry four metadata, "SUPPLIER" first and the third one
        // typed "DATE".
        assertEquals(4, metadatas.size());
        assertEquals("SUPPLIER", metadatas.get(0).get("nameDMSMetadata").asText());
        assertEquals("DATE", metadatas.get(2).get("type").asText());
        // An id the server does not know ends in a 500, not an empty list.
        assertEquals(500, TestSupport.call(null, null, () -> ws.getDMSMetadatas("type-404", "INVOICE")).status());
    }

    @Test
    public void saveTypeCreatesTheTypeAndItsMetadataInTheDms() throws Exception {
        Map<String, String> type = new HashMap<>();
        type.put("name", "Credit notes");
        // An empty id asks saveType to create a new type in the DMS instead of choosing an
        // existing one.
        type.put("id", "");
        type.put("docType", "SALES_INVOICE");
        type.put("nbVAT", "2");
        // A binding named "FORMER" for the same document type is stored first, so the later count
        // can show which bindings survive saveType.
        DMSConfig former = dao.getDMSConfig();
        CaptureToDMS formerBinding = new CaptureToDMS();
        formerBinding.setNameDMSMetadata("FORMER");
        formerBinding.setDocumentType(DocumentType.SALES_INVOICE);
        former.addCaptureToDMSes(Collections.singletonList(formerBinding));
        dao.save(former);

        // The number of created metadata depends on nbVAT, set to "2" above.
        assertEquals(200, form(type, ws::saveType).status());

        DMSConfig config = dao.getDMSConfig();
        DMSType created = config.getDmsTypes().get(0);
        assertEquals(DocumentType.SALES_INVOICE, created.getDocumentType());
        assertTrue(config.isCanValidate());
        // The metadata are read straight from the DMS server for the new type id, so the check
        // covers what was created remotely, not only what was stored locally.
        JsonNode metadatas = dms.get("/types/" + created.getId() + "/metadata");
        // the former bindings of the document type are dropped
        assertEquals(config.getCaptureToDMSes().size(), metadatas.size());
        assertTrue(metadatas.size() > 0);
        CaptureToDMS first = config.getCaptureToDMSes().get(0);
        // The first stored binding and the first remote metadata share a name, so bindings are
        // stored in the order the metadata were created.
        assertEquals(first.getNameDMSMetadata(), metadatas.get(0).get("name").asText());
        assertEquals(DocumentType.SALES_INVOICE, first.getDocumentType());
        // the same name again: the DMS refuses it
        assertEquals(500, form(type, ws::saveType).status());
    }

    @Test
    public void saveTypeWithAnIdChoosesAnExistingTypeAndResetsItsMappings() {
        // Mappings are saved first so there is something for the reset to clear.
        saveMapping();
        Map<String, String> type = new HashMap<>();
        type.put("name", "Invoices");
        type.put("id", "type-1");
        type.put("docType", "INVOICE");
        type.put("nbVAT", "1");

        assertEquals(200, form(type, ws::saveType).status());

        DMSConfig config = dao.getDMSConfig();
        assertEquals("type-1", config.getDmsTypes().get(0).getId());
        // Choosing an existing type clears every binding and turns canValidate off until a mapping
        // is saved again.
        assertTrue(config.getCaptureToDMSes().isEmpty());
        assertFalse(config.isCanValidate());
    }

    @Test
    public void saveMappingStoresTheBindings() {
        // One binding posted as a JSON array is enough to make the configuration validatable.
        assertEquals(200, saveMapping().status());

        DMSConfig config = dao.getDMSConfig();
        assertTrue(config.isCanValidate());
        assertEquals("INVOICE_NUMBER", config.getCaptureToDMSes().get(0).getIdCaptureField());
        assertEquals("NUMBER", config.getCaptureToDMSes().get(0).getNameDMSMetadata());
    }

    @Test
    public void getDMSUsersMarksTheUsersKnownHere() {
        // A local user whose login matches a user listed by the DMS.
        User local = new User();
        local.setLogin("jdupont");
        TestSupport.inject(UserDAO.class).save(local);

        JsonNode users = json(TestSupport.call(null, null, ws::getDMSUsers));

        // The DMS lists three users; the one whose login is also stored locally is flagged System,
        // while the last is not and is typed "DMS".
        assertEquals(3, users.size());
        assertEquals("jdupont", users.get(1).get("Login").asText());
        assertTrue(users.get(1).get("System").asBoolean());
        assertFalse(users.get(2).get("System").asBoolean());
        assertEquals("DMS", users.get(2).get("UserType").asText());
    }

    @Test
    public void getUserTypesOffersDmsUsersOnlyWhenTheDmsAnswers() {
        // While the stored settings log in, the user types offered by WSUsers include "DMS".
        WSUsers users = TestSupport.inject(WSUsers.class);
        assertTrue(TestSupport.contentAsString(TestSupport.call(null, null, users::getUserTypes)).contains("\"DMS\""));

        // Saving settings with a password the server rejects removes "DMS" from the offered types
        // on the next call.
        dao.save(dms.config("wrong"));

        assertFalse(TestSupport.contentAsString(TestSupport.call(null, null, users::getUserTypes)).contains("\"DMS\""));
    }

    private Result saveMapping() {
        // Binds the capture field INVOICE_NUMBER to the DMS metadata NUMBER for INVOICE documents.
        JsonNode body = Json.parse("[{\"idCaptureField\":\"INVOICE_NUMBER\",\"nameDMSMetadata\":\"NUMBER\",\"type\":\"VARCHAR\",\"documentType\":\"INVOICE\"}]");
        return TestSupport.call(null, body, ws::saveMapping);
    }

    private static Map<String, String> connexion(String password) {
        Map<String, String> form = new HashMap<>();
        // The protocol is sent percent-encoded: "%3A%2F%2F" decodes to "://".
        form.put("protocol", "http%3A%2F%2F");
        form.put("address", "127.0.0.1");
        // The running server's port, so checkConnexion reaches it.
        form.put("port", String.valueOf(dms.port));
        form.put("login", "admin");
        form.put("password", password);
        return form;
    }

    private static JsonNode json(Result result) {
        // Status is checked first so an error body is never parsed as the expected JSON.
        assertEquals(200, result.status());
        return Json.parse(TestSupport.contentAsString(result));
    }

    /** Runs a controller method with a form-encoded request body. */
    private static Result form(Map<String, String> form, Supplier<Result> action) {
        // A context with request id 1, a POST to "/" carrying the form, empty session and flash
        // data, and a mutable args map.
        Http.Context context = new Http.Context(1L, null, new Http.RequestBuilder().method("POST").uri("/").bodyForm(form).build(),
            Collections.<String, String>emptyMap(), Collections.<String, String>emptyMap(), new HashMap<>());
        // The current context is thread-local; the previous one is kept so it can be put back.
        Http.Context previous = Http.Context.current.get();
        Http.Context.current.set(context);
        try {
            return action.get();
        } finally {
            // Restored in finally so an action that throws does not leave this fake request on the
            // thread for later tests.
            Http.Context.current.set(previous);
        }
    }
}
