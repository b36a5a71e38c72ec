package com.drarotro.easycapture.core.actors;

import javax.inject.Inject;

import com.drarotro.easycapture.core.dao.logs.ChecksumNodeDAO;
import com.drarotro.easycapture.core.dao.logs.LogDAO;
import com.drarotro.easycapture.core.model.logs.Log;
import com.drarotro.easycapture.core.services.logs.LogService;

import akka.actor.UntypedActor;
import play.Logger;

/**
 * Writes the audit logs one at a time, chaining each to the previous one. Answers {@link #FLUSH}
 * once every log received before it is written.
 */
public class LogActor extends UntypedActor {

    public static final String FLUSH = "FLUSH";

    private final LogDAO logDAO;
    private final ChecksumNodeDAO checksumNodeDAO;

    @Inject
    public LogActor(LogDAO logDAO, ChecksumNodeDAO checksumNodeDAO) {
        this.logDAO = logDAO;
        this.checksumNodeDAO = checksumNodeDAO;
    }

    @Override
    public void onReceive(Object message) throws Exception {
        if (message instanceof Log) {
            try {
                LogService.appendLog((Log) message, logDAO, checksumNodeDAO);
            } catch (RuntimeException e) {
                Logger.error("Can't write log", e);
            }
        } else if (FLUSH.equals(message)) {
            getSender().tell(FLUSH, getSelf());
        } else {
            unhandled(message);
        }
    }
}
