/*
 * Checks the capture-priority-mailbox as configured in conf/application.conf. The actor is first
 * blocked on a "wait" message while four file messages queue behind it. Once released, it must
 * take the two prior files before the two others, each group in sending order. The static latches
 * and list are shared between the test thread and the actor's thread.
 */
package com.drarotro.easycapture.core.actors.messages;

import static org.junit.Assert.assertEquals;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;
import akka.actor.UntypedActor;

import com.typesafe.config.ConfigFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The capture mailbox as conf/application.conf declares it. */
public class CapturePriorityMailboxTest {

    /**
     * started signals that the actor is blocked, and release unblocks it. done counts all five
     * messages, including "wait".
     */
    static final CountDownLatch started = new CountDownLatch(1);
    static final CountDownLatch release = new CountDownLatch(1);
    static final CountDownLatch done = new CountDownLatch(5);
    static final List<String> received = new CopyOnWriteArrayList<>();

    /** Waits on its first message, then records the names of the files it gets. */
    public static class Recorder extends UntypedActor {
        @Override
        public void onReceive(Object message) throws Exception {
            if ("wait".equals(message)) {
                started.countDown();
                // The wait is bounded at ten seconds, so the actor is never held forever.
                release.await(10, TimeUnit.SECONDS);
            } else {
                received.add(((ParamsDocumentMessage) message).scannedFile.getName());
            }
            done.countDown();
        }
    }

    private static ParamsDocumentMessage file(String name, boolean prior) {
        // The recorder reads only the file name, and the last argument sets the prior flag that
        // the test orders on.
        return new ParamsDocumentMessage(new File(name), null, true, null, 1, prior);
    }

    @Test
    public void priorFilesAreDequeuedFirstInTheirOrder() throws Exception {
        // conf/application.conf is layered over the default config so that the mailbox name
        // resolves.
        ActorSystem system = ActorSystem.create("mailbox", ConfigFactory.parseFile(new File("conf/application.conf")).withFallback(ConfigFactory.load()).resolve());
        try {
            ActorRef actor = system.actorOf(Props.create(Recorder.class).withMailbox("capture-priority-mailbox"));
            actor.tell("wait", ActorRef.noSender());
            // until the actor has started, messages wait in a plain queue, not in its mailbox
            started.await(10, TimeUnit.SECONDS);
            actor.tell(file("a", false), ActorRef.noSender());
            actor.tell(file("b", false), ActorRef.noSender());
            actor.tell(file("p1", true), ActorRef.noSender());
            actor.tell(file("p2", true), ActorRef.noSender());
            release.countDown();
            done.await(10, TimeUnit.SECONDS);
            // If fewer than five messages arrive in time, the list is shorter and this comparison
            // fails.
            assertEquals(Arrays.asList("p1", "p2", "a", "b"), received);
        } finally {
            system.terminate();
        }
    }
}
