package com.drarotro.easycapture.core.model.exceptions;

/**
 * Checked failure of a capture operation (interpretation, accounting...).
 */
public class OBException extends Exception {
    public OBException(String message) {
        super(message);
    }

    public OBException(String message, Throwable cause) {
        super(message, cause);
    }
}
