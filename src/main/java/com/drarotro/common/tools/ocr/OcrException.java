package com.drarotro.common.tools.ocr;

/**
 * Failure of an OCR engine: the engine could not be run, or gave no usable result.
 */
public class OcrException extends Exception {

    public OcrException(String message) {
        super(message);
    }

    public OcrException(String message, Throwable cause) {
        super(message, cause);
    }
}
