/*
 * Tests the background database export with JUnit and one Akka actor system, which is stopped
 * after all tests. One test holds an export open to show that a second launch is refused until the
 * first one is DONE. The other runs a real export from MongoDB into a temporary folder, polls its
 * status, then checks the counts and the JSON files written.
 */
package com.drarotro.easycapture.core.services.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.AfterClass;
import org.junit.Test;

import com.drarotro.easycapture.core.actors.DBActor;
import com.drarotro.easycapture.core.dao.logs.mongoImpl.LogDAOMongoImpl;
import com.drarotro.easycapture.core.model.exceptions.OBAlreadyProcessingException;
import com.drarotro.easycapture.core.model.logs.Log;
import com.mongodb.BasicDBObject;

import akka.actor.ActorSystem;
import akka.actor.Props;
import testsupport.TestSupport;

/**
 * The database export: run in the background, one at a time, chosen collections up to their dates.
 */
public class DbServiceTest {

    private static final ActorSystem SYSTEM = ActorSystem.create("db-test");

    @AfterClass
    public static void stop() {
        SYSTEM.terminate();
    }

    @Test
    public void secondExportWhileOneRunsIsRefused() throws Exception {
        // Messages to the dead-letters actor are dropped, so nothing acts on this export and it
        // stays the running one until the test marks it DONE.
        DbService service = new DbService(SYSTEM.deadLetters());
        DbExportResult first = new DbExportResult("unused", true, false, false, null, null);
        service.launchExportDB(first);
        try {
            service.launchExportDB(new DbExportResult("unused", true, false, false, null, null));
            fail("a second export was accepted");
        } catch (OBAlreadyProcessingException expected) {
            // Identity check: the refused launch left the first result in place rather than
            // replacing it.
            assertTrue(service.getDbExportResult() == first);
        }
        // Marking the held export DONE by hand is what lets the next launch through.
        first.setState(DbExportResult.STATE.DONE);
        DbExportResult next = new DbExportResult("unused", true, false, false, null, null);
        service.launchExportDB(next);
        assertTrue(service.getDbExportResult() == next);
    }

    @Test
    public void chosenRecordsAreExportedUpToTheirDate() throws Exception {
        TestSupport.clean();
        new LogDAOMongoImpl(TestSupport.db()).save(new Log("User added", Log.ACTION.ADD, Log.TOPIC.USERS, "u1", "admin"));
        // GregorianCalendar counts months from 0, so 0 is January. The "old" bundle is dated
        // earlier in the same month and the "new" one at the current time, so only "old" falls
        // within this limit.
        GregorianCalendar dateTo = new GregorianCalendar(2020, 0, 31);
        TestSupport.db().getDB().getCollection("accountEntryBundles").insert(
            new BasicDBObject("buyerID", "old").append("creationDate", new GregorianCalendar(2020, 0, 1).getTime())
                .append("ledger", new BasicDBObject("name", "purchases")),
            new BasicDBObject("buyerID", "new").append("creationDate", new Date()));
        File folder = Files.createTempDirectory("export").toFile();

        DbService service = new DbService(SYSTEM.actorOf(Props.create(DBActor.class, TestSupport.db())));
        // Going by the assertions below, these flags export logs and bundles but not document
        // beans, with dateTo as the upper bound.
        service.launchExportDB(new DbExportResult(folder.getPath(), true, true, false, null, dateTo));
        DbExportResult status = service.getDbExportResult();
        // Waits at most 100 × 50 ms, about 5 s, for the background export to reach DONE.
        for (int i = 0; i < 100 && status.getState() != DbExportResult.STATE.DONE; i++) {
            Thread.sleep(50);
        }
        // The export's error text is the failure message, so a broken run shows its cause.
        assertEquals(status.getError(), DbExportResult.STATE.DONE, status.getState());
        assertEquals(1, status.getNbLogs());
        assertEquals(1, status.getNbBundles());
        assertEquals(0, status.getNbDocs());
        String bundles = new String(Files.readAllBytes(new File(folder, "accountEntryBundles.json").toPath()), "UTF-8");
        // Buyer ids are searched as quoted JSON strings, so the file must hold "old" and must not
        // hold "new".
        assertTrue(bundles, bundles.contains("\"old\"") && !bundles.contains("\"new\""));
        assertTrue(new File(folder, LogDAOMongoImpl.COLLECTION + ".json").length() > 0);
        // No documents were chosen, so no document file is written at all.
        assertTrue(!new File(folder, "DOCUMENT_BEANS.json").exists());
    }
}
