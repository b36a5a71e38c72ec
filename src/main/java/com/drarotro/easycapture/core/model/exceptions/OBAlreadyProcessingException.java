package com.drarotro.easycapture.core.model.exceptions;

/**
 * Thrown when a long task (e.g. a database export) is asked for while one is already running.
 */
public class OBAlreadyProcessingException extends Exception {
    public OBAlreadyProcessingException() {
    }

    public OBAlreadyProcessingException(String message) {
        super(message);
    }
}
