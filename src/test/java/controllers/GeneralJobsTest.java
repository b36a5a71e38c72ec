/*
 * Smoke tests for the server info, logs, general settings, users and groups, export and licence
 * jobs, run as the seeded "admin" user through TestSupport.call. ok() and body() run a handler,
 * assert 200 and return the body text, and handlers that throw checked exceptions are wrapped into
 * IllegalStateException. The two licence tests drop the licence collection and save one
 * LicencesInfo record of their own, so only that record is read. One of them drives the daily
 * scheduler directly and watches SharedVariables for its event; the other goes through the HTTP
 * router.
 */
package controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Observer;
import java.util.function.Supplier;

import org.junit.Test;

import com.drarotro.common.LicenceResult;
import com.drarotro.common.OBContext;
import com.drarotro.common.SharedVariables;
import com.drarotro.easycapture.core.dao.licence.LicencesInfoDAO;
import com.drarotro.easycapture.core.dao.licence.mongoImpl.LicencesInfoDAOmongoImpl;
import com.drarotro.easycapture.core.dao.user.GroupDAO;
import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.licence.LicenceInfo;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;
import com.drarotro.easycapture.core.model.users.Group;
import com.drarotro.easycapture.scheduler.SchedulerCheckBirthDate;
import com.drarotro.easycapture.core.model.users.User;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import models.request.OBObjectID;
import play.Application;
import play.libs.Json;
import play.mvc.Http;

import play.mvc.Result;
import play.test.Helpers;
import testsupport.TestSupport;

/**
 * The server, user, session, log, export and general settings jobs, run as the seeded administrator
 * behind the authentication action.
 */
public class GeneralJobsTest {

    /**
     * Runs the action with no JSON body and fails with the body text as its message when the
     * status is not 200.
     */
    private static String ok(User admin, Supplier<Result> action) {
        Result result = TestSupport.call(admin, null, action);
        String body = TestSupport.contentAsString(result);
        assertEquals(body, 200, result.status());
        return body;
    }

    @Test
    public void serverSessionLogAndGeneralJobsAnswer() throws Exception {
        // The administrator seeded in the store, looked up by login.
        User admin = TestSupport.inject(UserDAO.class).getUserByLogin("admin");
        WSCapture capture = TestSupport.inject(WSCapture.class);
        WSLogs logs = TestSupport.inject(WSLogs.class);
        WSDocuments general = TestSupport.inject(WSDocuments.class);

        assertTrue(ok(admin, capture::getInfoServer).contains("Version"));
        ok(admin, () -> logs.getNbLogs("_", "_", "_", "_", "_", "_"));
        ok(admin, logs::checkAllLogsIntegrity);
        // The application mode answer must contain VIDEOCODAGE.
        assertTrue(ok(admin, general::getApplicationMode).contains("VIDEOCODAGE"));
        ok(admin, general::getMachineID);
        ok(admin, general::getForbiddenCharProcess);
        ok(admin, general::getLimitPosition);
        ok(admin, general::getDocIndexType);
        assertTrue(ok(admin, general::getOutputMethod).contains("FOLDER"));
        // getLicenceInfos throws checked exceptions, so it is wrapped for the Supplier.
        ok(admin, () -> {
            try {
                return general.getLicenceInfos();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void settingsUsersLogsAndExportJobsAnswer() throws Exception {
        User admin = TestSupport.inject(UserDAO.class).getUserByLogin("admin");
        WSUsers users = TestSupport.inject(WSUsers.class);
        WSDocuments general = TestSupport.inject(WSDocuments.class);
        WSCapture capture = TestSupport.inject(WSCapture.class);
        WSLogs logs = TestSupport.inject(WSLogs.class);

        assertTrue(ok(admin, () -> users.getUser("admin", "admin")).contains("admin"));
        assertTrue(ok(admin, users::getUsers).contains("admin"));
        ok(admin, users::getPages);
        ok(admin, users::getGroups);
        User extra = new User();
        extra.setLogin("extra");
        Group extraGroup = new Group();
        extraGroup.setName("extra");
        // The group is saved before the user that lists it; deleting the group must then empty
        // that user's groups, as checked afterwards.
        extra.setGroups(new ArrayList<>(Collections.singletonList(extraGroup)));
        TestSupport.inject(GroupDAO.class).save(extraGroup);
        TestSupport.inject(UserDAO.class).save(extra);
        assertEquals("OK", ok(admin, () -> users.deleteGroup(extraGroup.getId())));
        assertTrue(TestSupport.inject(UserDAO.class).getUserByLogin("extra").getGroups().isEmpty());
        assertFalse(ok(admin, users::getGroups).contains(extraGroup.getId()));
        assertEquals("OK", ok(admin, () -> users.deleteUser(extra.getId())));
        assertNull(TestSupport.inject(UserDAO.class).getUserByLogin("extra"));
        // The same ACTIVATE body is posted to both switches, and each check endpoint then answers
        // "ACTIVATE".
        ObjectNode activate = Json.newObject().put("state", "ACTIVATE");
        assertEquals("OK", body(admin, activate, users::setAuthentification));
        assertEquals("ACTIVATE", ok(admin, users::checkAuthentificationActivated));
        assertEquals("OK", body(admin, activate, users::setKeepConnexion));
        assertEquals("ACTIVATE", ok(admin, users::checkKeepConnexionActivated));

        // The standard output is read and posted back unchanged, so the setter is tested without
        // altering the settings.
        JsonNode outputs = Json.parse(ok(admin, () -> {
            try {
                return general.getStandardOutput();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        assertEquals("OK", body(admin, Json.newObject().set("output", outputs), () -> {
            try {
                return general.setStandardOutput();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // The forbidden characters setting is read and written back the same way.
        JsonNode forbidden = Json.parse(ok(admin, general::getForbiddenCharProcess));
        assertEquals("OK", body(admin, Json.newObject().set("forbiddenCharProcess", forbidden), general::setForbiddenCharProcess));
        // Any key is refused here, so the licence edit answers 500.
        Result licence = TestSupport.call(admin, Json.newObject().put("activationKey", "ANY-KEY"), general::editLicence);
        assertEquals("no licence key passes the check", 500, licence.status());

        assertTrue("no export has run yet", ok(admin, capture::getExportDbStatus).contains("\"NONE\""));
        String folder = new File("target/test-run/export").getAbsolutePath();
        // Exports into a folder under target with logs archived; the export status afterwards
        // contains that folder's absolute path.
        assertEquals(200, TestSupport.call(admin, Json.newObject().put("exportFolder", folder).put("archiveLogs", true), () -> {
            try {
                return capture.exportDb();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).status());
        assertTrue(ok(admin, capture::getExportDbStatus).contains(folder));

        JsonNode found = Json.parse(ok(admin, () -> logs.getLogs("_", "APPLICATION", "_", "_", "_", "_", 10, 0)));
        // Polls up to 50 times, 100 ms apart (about 5 seconds), until an APPLICATION log is
        // listed; found.get(0) fails if none appears.
        for (int i = 0; i < 50 && found.size() == 0; i++) {
            Thread.sleep(100);
            found = Json.parse(ok(admin, () -> logs.getLogs("_", "APPLICATION", "_", "_", "_", "_", 10, 0)));
        }
        OBObjectID logId = new OBObjectID().bind("logID", found.get(0).get("id").asText());
        // The integrity check for that log answers the text "true".
        assertEquals("true", ok(admin, () -> logs.checkLogIntegrity(logId)));
    }

    @Test
    public void theDailyCheckRenewsTheDocumentCountOnTheLicenceAnniversary() {
        // The application must be running before the database handle is used.
        TestSupport.app();
        TestSupport.db().get(LicencesInfoDAOmongoImpl.COLLECTION).drop();
        LicenceInfo licence = new LicenceInfo();
        // 50 documents per year and 3 left. The birth date is one year ago today, so today is the
        // anniversary, and the check resets the count to 50.
        licence.setNbDocuments(50);
        LicencesInfo licences = new LicencesInfo();
        licences.setLicences(Collections.singletonList(licence));
        licences.setFinalCountDown(3);
        Calendar birth = new GregorianCalendar();
        birth.add(Calendar.YEAR, -1);
        licences.setBirthDate(birth.getTime());
        LicencesInfoDAO dao = TestSupport.inject(LicencesInfoDAO.class);
        dao.save(licences);
        List<Object> events = new ArrayList<>();
        // Collects every event SharedVariables sends; removed in finally so later tests do not
        // keep it.
        Observer observer = (source, event) -> events.add(event);
        SharedVariables.getInstance().addObserver(observer);
        try {
            new SchedulerCheckBirthDate().run();
        } finally {
            SharedVariables.getInstance().deleteObserver(observer);
        }
        assertEquals(50, dao.getLicencesInfo().getFinalCountDown());
        assertTrue("the watcher is told", events.contains("MAX_NB_DOCUMET_RESET"));
    }

    @Test
    public void aClientFreesItsSeat() {
        Application app = TestSupport.app();
        TestSupport.db().get(LicencesInfoDAOmongoImpl.COLLECTION).drop();
        LicenceInfo licence = new LicenceInfo();
        // A licence with a single client seat, taken by the client registered below.
        licence.setNbClients(1);
        LicencesInfo licences = new LicencesInfo();
        licences.setLicences(Collections.singletonList(licence));
        TestSupport.inject(LicencesInfoDAO.class).save(licences);
        User admin = TestSupport.inject(UserDAO.class).getUserByLogin("admin");
        // A client id generated for the admin, then counted as a client.
        String clientID = SharedVariables.getInstance().getGeneratedID(admin, OBContext.UNIQUE_ID);
        assertEquals(LicenceResult.OK, SharedVariables.getInstance().increaseNbClient(clientID, ""));

        // The request carries the client id in a header and goes through the router rather than a
        // controller instance.
        Http.RequestBuilder unregister = new Http.RequestBuilder().method("DELETE").uri("/ws/general/unRegisterClient")
            .header("clientID", clientID);
        assertEquals(200, Helpers.route(app, unregister).status());
        // The same request a second time finds no seat to free and answers 500.
        assertEquals("an unknown client has no seat to free", 500, Helpers.route(app, unregister).status());
    }

    /**
     * Runs the action with a JSON body, asserts 200 and returns the body text.
     */
    private static String body(User admin, JsonNode json, Supplier<Result> action) {
        Result result = TestSupport.call(admin, json, action);
        assertEquals(200, result.status());
        return TestSupport.contentAsString(result);
    }
}
