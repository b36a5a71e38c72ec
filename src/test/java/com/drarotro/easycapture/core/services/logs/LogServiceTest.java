/*
 * Tests LogService against MongoDB with a LogActor on a shared actor system. Each test starts from
 * three logs written through the actor. The searches take six filters, where "_" means any value.
 * The integrity checks run after log documents are changed, added or removed directly in the
 * collection, which bypasses the checksum nodes.
 */
package com.drarotro.easycapture.core.services.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.bson.types.ObjectId;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import com.drarotro.easycapture.core.actors.LogActor;
import com.drarotro.easycapture.core.dao.logs.mongoImpl.ChecksumNodeDAOMongoImpl;
import com.drarotro.easycapture.core.dao.logs.mongoImpl.LogDAOMongoImpl;
import com.drarotro.easycapture.core.model.logs.Log;

import akka.actor.ActorSystem;
import akka.actor.Props;
import testsupport.TestSupport;

/**
 * Logs written through the log actor, their search, and the checksum chain that finds an altered
 * log.
 */
public class LogServiceTest {

    private static final ActorSystem SYSTEM = ActorSystem.create("log-test");

    private LogService logService;

    @Before
    public void setUp() {
        TestSupport.clean();
        LogDAOMongoImpl logDAO = new LogDAOMongoImpl(TestSupport.db());
        ChecksumNodeDAOMongoImpl nodeDAO = new ChecksumNodeDAOMongoImpl(TestSupport.db());
        // Creates a new unnamed actor per test over the same DAOs the service reads, so writes and
        // reads meet the same collections.
        logService = new LogService(SYSTEM.actorOf(Props.create(LogActor.class, logDAO, nodeDAO)), logDAO, nodeDAO);
        logService.sendAddLog(new Log("User added", Log.ACTION.ADD, Log.TOPIC.USERS, "u1", "admin"));
        logService.sendAddLog(new Log("User updated", Log.ACTION.UPDATE, Log.TOPIC.USERS, "u1", "admin"));
        logService.sendAddLog(new Log("Document validated", Log.ACTION.VALIDATE, Log.TOPIC.DOCUMENTS, "d1", "bob"));
        // The tests read right after setUp and expect all three logs, so they rely on this call
        // leaving the sent logs stored.
        logService.purgeLogService();
    }

    @AfterClass
    public static void stop() {
        SYSTEM.terminate();
    }

    @Test
    public void logsAreWrittenAndSearched() {
        assertEquals(3, logService.getNbLogs("_", "_", "_", "_", "_", "_"));
        // Filters in order: target id, topic, action, user, from date and to date. u1 with USERS
        // and admin matches the two user logs.
        assertEquals(2, logService.getNbLogs("u1", "USERS", "_", "admin", "_", "_"));
        assertEquals(1, logService.getNbLogs("_", "_", "VALIDATE", "_", "_", "_"));
        // A date filter takes a yyyy-MM-dd day or a millisecond count as text; a range from year
        // 2000 to now covers all three logs.
        assertEquals(3, logService.getNbLogs("_", "_", "_", "_", "2000-01-01", String.valueOf(System.currentTimeMillis())));
        assertEquals(0, logService.getNbLogs("_", "_", "_", "_", "_", "2000-01-01"));

        // Size 2, page 0, newest first, so the validation log written last heads the list.
        List<Log> newestFirst = logService.getLogs("_", "_", "_", "_", "_", "_", 2, 0);
        assertEquals(2, newestFirst.size());
        assertEquals("Document validated", newestFirst.get(0).getMessage());
        // The second number is a page index, not a skip count: page 1 of size 2 skips 2 logs and
        // leaves 1 of the 3.
        assertEquals(1, logService.getLogs("_", "_", "_", "_", "_", "_", 2, 1).size());
        // A size of 0 returns every log.
        assertEquals(3, logService.getLogs("_", "_", "_", "_", "_", "_", 0, 0).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownTopicIsRefused() {
        logService.getLogs("_", "NOT_A_TOPIC", "_", "_", "_", "_", 10, 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void badDateIsRefused() {
        logService.getNbLogs("_", "_", "_", "_", "yesterday", "_");
    }

    @Test
    public void alteredLogIsFound() {
        List<Log> logs = logService.getLogs("_", "_", "_", "_", "_", "_", 0, 0);
        for (Log log : logs) {
            assertTrue(logService.checkLogNodeIntegrity(log.getId()));
        }
        assertTrue(logService.checkTreeLogIntegrity());

        // Index 1 in the newest-first list is the middle log, "User updated".
        Log altered = logs.get(1);
        // Edits the stored user straight in MongoDB, so this log's checksum node no longer matches
        // it.
        TestSupport.db().get(LogDAOMongoImpl.COLLECTION).update(new ObjectId(altered.getId())).with("{$set: {user: 'mallory'}}");
        assertFalse(logService.checkLogNodeIntegrity(altered.getId()));
        assertTrue(logService.checkLogNodeIntegrity(logs.get(0).getId()));
        assertFalse(logService.checkTreeLogIntegrity());
    }

    @Test
    public void removedOrInsertedLogBreaksTheChain() {
        // A log inserted without going through the actor has no checksum node, which breaks the
        // chain.
        TestSupport.db().get(LogDAOMongoImpl.COLLECTION).insert(new Log("forged", Log.ACTION.DELETE, Log.TOPIC.USERS, "u9", "x"));
        assertFalse(logService.checkTreeLogIntegrity());

        // Rebuilds the collections and the three logs for the second half of the test.
        setUp();
        // Index 2 of the newest-first list is the oldest log.
        Log first = logService.getLogs("_", "_", "_", "_", "_", "_", 0, 0).get(2);
        TestSupport.db().get(LogDAOMongoImpl.COLLECTION).remove(new ObjectId(first.getId()));
        assertFalse(logService.checkTreeLogIntegrity());
        // A removed log's id gives false here, while an id that was never logged throws, as the
        // last test shows.
        assertFalse(logService.checkLogNodeIntegrity(first.getId()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownLogIdIsRefused() {
        logService.checkLogNodeIntegrity(new ObjectId().toHexString());
    }
}
