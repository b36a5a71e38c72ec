package com.drarotro.easycapture.core.services.db;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import com.drarotro.easycapture.core.model.exceptions.OBAlreadyProcessingException;

import akka.actor.ActorRef;

/**
 * Database exports: one at a time, run in the background by the actor "DBActor".
 */
@Singleton
public class DbService {

    private final ActorRef dbActor;
    private DbExportResult current;

    @Inject
    public DbService(@Named("DBActor") ActorRef dbActor) {
        this.dbActor = dbActor;
        this.current = new DbExportResult(null, false, false, false, null, null);
        current.setState(DbExportResult.STATE.NONE);
    }

    /**
     * Starts the export in the background; its progress is then given by {@link #getDbExportResult()}.
     *
     * @throws OBAlreadyProcessingException when an export is running
     */
    public synchronized void launchExportDB(DbExportResult export) throws OBAlreadyProcessingException {
        if (current != null && (current.getState() == DbExportResult.STATE.WAITING
            || current.getState() == DbExportResult.STATE.RUNNING)) {
            throw new OBAlreadyProcessingException();
        }
        current = export;
        dbActor.tell(export, ActorRef.noSender());
    }

    /** @return the running or last export, in state NONE when none was launched */
    public synchronized DbExportResult getDbExportResult() {
        return current;
    }
}
