package com.drarotro.easycapture.core.model.exceptions;

/**
 * Failure of a web-service call, thrown by controllers (answered with 500).
 */
public class OBWSException extends Exception {
    public OBWSException(String message, Throwable cause) {
        super(message, cause);
    }
}
