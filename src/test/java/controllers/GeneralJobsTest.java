package controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Supplier;

import org.junit.Test;

import com.drarotro.easycapture.core.dao.user.GroupDAO;
import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.users.Group;
import com.drarotro.easycapture.core.model.users.User;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import models.request.OBObjectID;
import play.libs.Json;

import play.mvc.Result;
import testsupport.TestSupport;

/**
 * The server, user, session, log, export and general settings jobs, run as the seeded administrator
 * behind the authentication action.
 */
public class GeneralJobsTest {

    private static String ok(User admin, Supplier<Result> action) {
        Result result = TestSupport.call(admin, null, action);
        String body = TestSupport.contentAsString(result);
        assertEquals(body, 200, result.status());
        return body;
    }

    @Test
    public void serverSessionLogAndGeneralJobsAnswer() throws Exception {
        User admin = TestSupport.inject(UserDAO.class).getUserByLogin("admin");
        WSCapture capture = TestSupport.inject(WSCapture.class);
        WSLogs logs = TestSupport.inject(WSLogs.class);
        WSDocuments general = TestSupport.inject(WSDocuments.class);

        assertTrue(ok(admin, capture::getInfoServer).contains("Version"));
        ok(admin, () -> logs.getNbLogs("_", "_", "_", "_", "_", "_"));
        ok(admin, logs::checkAllLogsIntegrity);
        assertTrue(ok(admin, general::getApplicationMode).contains("VIDEOCODAGE"));
        ok(admin, general::getMachineID);
        ok(admin, general::getForbiddenCharProcess);
        ok(admin, general::getLimitPosition);
        ok(admin, general::getDocIndexType);
        assertTrue(ok(admin, general::getOutputMethod).contains("FOLDER"));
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
        extra.setGroups(new ArrayList<>(Collections.singletonList(extraGroup)));
        TestSupport.inject(GroupDAO.class).save(extraGroup);
        TestSupport.inject(UserDAO.class).save(extra);
        assertEquals("OK", ok(admin, () -> users.deleteGroup(extraGroup.getId())));
        assertTrue(TestSupport.inject(UserDAO.class).getUserByLogin("extra").getGroups().isEmpty());
        assertFalse(ok(admin, users::getGroups).contains(extraGroup.getId()));
        assertEquals("OK", ok(admin, () -> users.deleteUser(extra.getId())));
        assertNull(TestSupport.inject(UserDAO.class).getUserByLogin("extra"));
        ObjectNode activate = Json.newObject().put("state", "ACTIVATE");
        assertEquals("OK", body(admin, activate, users::setAuthentification));
        assertEquals("ACTIVATE", ok(admin, users::checkAuthentificationActivated));
        assertEquals("OK", body(admin, activate, users::setKeepConnexion));
        assertEquals("ACTIVATE", ok(admin, users::checkKeepConnexionActivated));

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
        JsonNode forbidden = Json.parse(ok(admin, general::getForbiddenCharProcess));
        assertEquals("OK", body(admin, Json.newObject().set("forbiddenCharProcess", forbidden), general::setForbiddenCharProcess));
        Result licence = TestSupport.call(admin, Json.newObject().put("activationKey", "ANY-KEY"), general::editLicence);
        assertEquals("no licence key passes the check", 500, licence.status());

        String folder = new File("target/test-run/export").getAbsolutePath();
        assertEquals(200, TestSupport.call(admin, Json.newObject().put("exportFolder", folder).put("archiveLogs", true), () -> {
            try {
                return capture.exportDb();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).status());
        assertTrue(ok(admin, capture::getExportDbStatus).contains(folder));

        JsonNode found = Json.parse(ok(admin, () -> logs.getLogs("_", "APPLICATION", "_", "_", "_", "_", 10, 0)));
        for (int i = 0; i < 50 && found.size() == 0; i++) {
            Thread.sleep(100);
            found = Json.parse(ok(admin, () -> logs.getLogs("_", "APPLICATION", "_", "_", "_", "_", 10, 0)));
        }
        OBObjectID logId = new OBObjectID().bind("logID", found.get(0).get("id").asText());
        assertEquals("true", ok(admin, () -> logs.checkLogIntegrity(logId)));
    }

    private static String body(User admin, JsonNode json, Supplier<Result> action) {
        Result result = TestSupport.call(admin, json, action);
        assertEquals(200, result.status());
        return TestSupport.contentAsString(result);
    }
}
