/*
 * Tests WSUsers and WSCapture in two ways: full routing through Helpers.route, so the
 * authentication actions run on real requests, and direct handler calls through TestSupport.call
 * with a chosen user. setUp starts the application, cleans the database and saves user "tester"
 * with password "pw", which every test relies on. Most tests store no licence, so authenticated
 * routed calls stop at NO_LICENCE; the session test stores its own licence and registers a client
 * before listing sessions.
 */
package controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Base64;

import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.Test;

import com.drarotro.common.LicenceResult;
import com.drarotro.common.OBContext;
import com.drarotro.common.SharedVariables;
import com.drarotro.easycapture.core.dao.licence.LicencesInfoDAO;
import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.licence.LicenceInfo;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;
import com.drarotro.easycapture.core.model.users.DefaultUserModel;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.services.user.UserService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import play.libs.Json;
import play.mvc.Http;
import play.mvc.Result;
import play.test.Helpers;
import testsupport.TestSupport;

/**
 * Users through the real routes and authentication actions (no licence stored), and the user
 * handlers called as the Basic action lets them run.
 */
public class WSUsersTest {

    private UserDAO userDAO;
    /**
     * Saved again in each setUp; tests change its password or groups and save it through userDAO.
     */
    private User tester;

    @Before
    public void setUp() {
        TestSupport.app();
        TestSupport.clean();
        userDAO = TestSupport.inject(UserDAO.class);
        tester = new User();
        tester.setLogin("tester");
        tester.changePassword("pw");
        userDAO.save(tester);
    }

    @Test
    public void loginThenBasicCallAnswersNoLicence() {
        // Login and password travel in the path; on success the body is the client ID that later
        // Basic calls send in the clientID header.
        Result login = route(new Http.RequestBuilder().uri("/ws/users/login/tester/pw"));
        // The body is used as the failure message so an unexpected answer shows what the server
        // said.
        assertEquals(TestSupport.contentAsString(login), 200, login.status());
        String clientID = TestSupport.contentAsString(login);
        // A wrong password at login gives 500.
        assertEquals(500, route(new Http.RequestBuilder().uri("/ws/users/login/tester/bad")).status());

        // Valid credentials with the issued client ID pass authentication and reach the licence
        // check, which answers 401 "NO_LICENCE".
        Result call = route(basic("tester:pw", clientID));
        assertEquals(401, call.status());
        assertEquals("NO_LICENCE", TestSupport.contentAsString(call));
        // A wrong password, or a client ID with an extra character, both answer "INVALID_USER".
        assertEquals("INVALID_USER", TestSupport.contentAsString(route(basic("tester:bad", clientID))));
        assertEquals("INVALID_USER", TestSupport.contentAsString(route(basic("tester:pw", clientID + "x"))));
        // Without a clientID header the request is refused with 400 before any user check.
        assertEquals(400, route(basic("tester:pw", null)).status());
        // A route called with no credentials at all answers 401.
        assertEquals(401, route(new Http.RequestBuilder().uri("/ws/logs/checkAllLogsIntegrity")).status());

        // A password containing a colon: "tester:p:w" must be split at the first colon only,
        // giving login "tester" and password "p:w", for authentication to reach NO_LICENCE.
        tester.changePassword("p:w");
        userDAO.save(tester);
        assertEquals("a password with a colon", "NO_LICENCE", TestSupport.contentAsString(route(basic("tester:p:w", clientID))));
    }

    @Test
    public void editUserKeepsOrHashesThePassword() {
        WSUsers ws = TestSupport.inject(WSUsers.class);
        UserService users = TestSupport.inject(UserService.class);
        // No Password field is sent, so the stored password must survive the edit; Groups is an
        // empty array.
        ObjectNode body = Json.newObject().put("Id", tester.getId()).put("Login", "tester").put("UserType", "LOCAL");
        body.putArray("Groups");
        Result result = TestSupport.call(tester, body, ws::editUser);
        // editUser answers the id of the user it stored.
        assertEquals(tester.getId(), TestSupport.contentAsString(result));
        assertNotNull("the stored password is kept", users.checkUserAuthentication("tester", "pw"));

        // Adding Password replaces the stored one: the old password then fails and the new one
        // succeeds.
        TestSupport.call(tester, body.put("Password", "new"), ws::editUser);
        assertNull(users.checkUserAuthentication("tester", "pw"));
        assertNotNull(users.checkUserAuthentication("tester", "new"));

        // A body without Id creates a new user and answers its new id.
        String id = TestSupport.contentAsString(TestSupport.call(tester,
            Json.newObject().put("Login", "other").put("Password", "o"), ws::editUser));
        assertEquals("other", userDAO.getUserByID(id).getLogin());
        assertNotNull(users.checkUserAuthentication("other", "o"));
        // An Id that matches no stored user, taken from a fresh ObjectId, makes editUser fail with
        // 500.
        assertEquals(500, TestSupport.call(tester, Json.newObject().put("Id", new ObjectId().toHexString()).put("Login", "ghost"), ws::editUser).status());
    }

    @Test
    public void editGroupKeepsMembershipInStep() {
        WSUsers ws = TestSupport.inject(WSUsers.class);
        ObjectNode body = Json.newObject();
        // A new group named "team" with one page right and the tester as its only member.
        body.putObject("group").put("Name", "team").putArray("PageRights").add("MANAGE_SESSION");
        body.putArray("users").add(tester.getId());
        String groupId = TestSupport.contentAsString(TestSupport.call(tester, body, ws::editGroup));
        // Membership is recorded on both sides: the user holds the group and the group lists the
        // user.
        assertEquals(1, userDAO.getUserByID(tester.getId()).getGroups().size());
        assertEquals(1, ((java.util.List<?>) userDAO.getUsersInGroup(groupId)).size());

        ((ObjectNode) body.get("group")).put("Id", groupId);
        // Posting the same group id with an empty member list removes the group from the tester.
        body.putArray("users");
        TestSupport.call(tester, body, ws::editGroup);
        assertEquals(0, userDAO.getUserByID(tester.getId()).getGroups().size());
    }

    @Test
    public void sessionsAreListedAndRemovedWithTheRight() throws Exception {
        // A licence for one client, so registering a single console fills it.
        LicencesInfo info = new LicencesInfo();
        LicenceInfo licence = new LicenceInfo();
        licence.setActivationKey("test");
        licence.setNbClients(1);
        info.getLicences().add(licence);
        TestSupport.inject(LicencesInfoDAO.class).save(info);
        // Registered clients are shared state and are cleared so earlier tests cannot take the
        // slot.
        SharedVariables.getClientsRegistered().clear();
        String clientID = SharedVariables.getInstance().getGeneratedID(tester, OBContext.UNIQUE_ID);
        // Registers the tester's client under console "console"; OK means the one allowed slot was
        // free.
        assertEquals(LicenceResult.OK, SharedVariables.getInstance().increaseNbClient(clientID, "console"));

        WSCapture ws = TestSupport.inject(WSCapture.class);
        // The tester has no group yet, so listing sessions is refused with 401.
        assertEquals(401, TestSupport.call(tester, null, ws::getSessions).status());
        // Adding the first group of DefaultUserModel makes the next listing succeed.
        tester.addGroup(new DefaultUserModel().getGroups().iterator().next());
        JsonNode sessions = Json.parse(TestSupport.contentAsString(TestSupport.call(tester, null, ws::getSessions)));
        assertEquals("tester", sessions.get(0).get("login").asText());
        assertEquals("console", sessions.get(0).get("consoleID").asText());

        // The listed session is posted back as "session"; afterwards no registered client remains.
        TestSupport.call(tester, Json.newObject().set("session", sessions.get(0)), ws::removeSession);
        assertEquals(0, SharedVariables.getClientsRegistered().size());
    }

    private static Http.RequestBuilder basic(String credentials, String clientID) {
        // The Basic header is the Base64 of "login:password", encoded with the platform default
        // charset.
        Http.RequestBuilder request = new Http.RequestBuilder().uri("/ws/users/getUsers")
            .header("authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()));
        // A null clientID leaves the header out, which is how the 400 case is built.
        return clientID == null ? request : request.header("clientID", clientID);
    }

    private static Result route(Http.RequestBuilder request) {
        // Goes through the application's router, so routes and authentication actions run as on a
        // real request.
        return Helpers.route(TestSupport.app(), request);
    }
}
