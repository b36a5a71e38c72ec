package com.drarotro.easycapture.core.dao.bean;

/**
 * A database operation could not be done (e.g. the record to update does not exist).
 */
public class DaoDatabaseException extends Exception {
    public DaoDatabaseException() {
    }

    public DaoDatabaseException(String message) {
        super(message);
    }

    public DaoDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
