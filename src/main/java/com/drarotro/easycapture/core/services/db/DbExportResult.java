/*
 * Holds one database export: the settings are final and fixed by the constructor, while state,
 * step, counters and error are volatile so that a value set on one thread is seen by a reader on
 * another, such as DbService checking whether an export is still WAITING or RUNNING.
 */
package com.drarotro.easycapture.core.services.db;

import java.util.GregorianCalendar;

/**
 * A database export: what to export where (logs, bundles up to a date, documents up to a date, into
 * a folder) and its progress: state, the step running, the records written and the error if any.
 */
public class DbExportResult {

    /** The progress of an export; NONE before the first export. */
    public enum STATE {
        /**
         * DbService refuses a new export while the current one is WAITING or RUNNING; NONE, DONE
         * and ERROR let the next one start.
         */
        NONE, WAITING, RUNNING, DONE, ERROR;
    }

    private final String exportFolder;
    private final boolean archiveLogs;
    private final boolean archiveBundles;
    private final boolean archiveDocs;
    private final GregorianCalendar docsDateTo;
    private final GregorianCalendar bundlesDateTo;
    /**
     * A new export starts as WAITING, so it counts as busy from the moment it is handed over until
     * its state is changed.
     */
    private volatile STATE state = STATE.WAITING;
    private volatile String step;
    /**
     * Volatile makes each read and write of these longs atomic as well as visible; the setters
     * replace a count, they never add to it.
     */
    private volatile long nbLogs;
    private volatile long nbBundles;
    private volatile long nbDocs;
    private volatile String error;

    public DbExportResult(String exportFolder, boolean archiveLogs, boolean archiveBundles, boolean archiveDocs,
        GregorianCalendar docsDateTo, GregorianCalendar bundlesDateTo) {
        this.exportFolder = exportFolder;
        this.archiveLogs = archiveLogs;
        this.archiveBundles = archiveBundles;
        this.archiveDocs = archiveDocs;
        this.docsDateTo = docsDateTo;
        this.bundlesDateTo = bundlesDateTo;
    }

    public String getExportFolder() {
        return exportFolder;
    }

    public boolean isArchiveLogs() {
        return archiveLogs;
    }

    public boolean isArchiveBundles() {
        return archiveBundles;
    }

    public boolean isArchiveDocs() {
        return archiveDocs;
    }

    public GregorianCalendar getDocsDateTo() {
        return docsDateTo;
    }

    public GregorianCalendar getBundlesDateTo() {
        return bundlesDateTo;
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public long getNbLogs() {
        return nbLogs;
    }

    public void setNbLogs(long nbLogs) {
        this.nbLogs = nbLogs;
    }

    public long getNbBundles() {
        return nbBundles;
    }

    public void setNbBundles(long nbBundles) {
        this.nbBundles = nbBundles;
    }

    public long getNbDocs() {
        return nbDocs;
    }

    public void setNbDocs(long nbDocs) {
        this.nbDocs = nbDocs;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
