package com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl;

/**
 * Options of one OCR run.
 */
public class OCRParams {

    private final boolean detectOrientation;

    /**
     * @param detectOrientation true to let the engine find pages turned sideways or upside down;
     *                          false when the pages are known to be upright (e.g. a page the user
     *                          has just rotated)
     */
    public OCRParams(boolean detectOrientation) {
        this.detectOrientation = detectOrientation;
    }

    public boolean isDetectOrientation() {
        return detectOrientation;
    }
}
