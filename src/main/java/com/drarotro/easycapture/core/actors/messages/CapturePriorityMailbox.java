package com.drarotro.easycapture.core.actors.messages;

import akka.actor.ActorSystem;
import akka.dispatch.PriorityGenerator;
import akka.dispatch.UnboundedStablePriorityMailbox;

import com.typesafe.config.Config;

/**
 * Mailbox of the capture actors ("capture-priority-mailbox"): a ParamsDocumentMessage sent in
 * priority comes before every other message; messages of equal priority keep their order.
 */
public class CapturePriorityMailbox extends UnboundedStablePriorityMailbox {

    public CapturePriorityMailbox(ActorSystem.Settings settings, Config config) {
        super(new PriorityGenerator() {
            @Override
            public int gen(Object message) {
                return message instanceof ParamsDocumentMessage && ((ParamsDocumentMessage) message).prior ? 0 : 1;
            }
        });
    }
}
