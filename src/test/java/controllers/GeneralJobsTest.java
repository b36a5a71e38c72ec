package controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.Supplier;

import org.junit.Test;

import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.users.User;

import play.mvc.Result;
import testsupport.TestSupport;

/**
 * The server, session, log and general settings jobs, run as the seeded administrator behind the
 * authentication action.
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
}
