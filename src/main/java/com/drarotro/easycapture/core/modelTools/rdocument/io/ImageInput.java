package com.drarotro.easycapture.core.modelTools.rdocument.io;

import com.drarotro.common.tools.ocr.OcrException;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl.OCRParams;

import java.io.File;

/**
 * Turns a scanned file into an RDocument by OCR: pages of lines of words with their boxes, in
 * the pixels of the page pictures, plus a searchable PDF of the pages (a temporary file that the
 * caller deletes).
 */
public interface ImageInput {

    /** Frees what the OCR engine holds, so that the next call starts afresh (e.g. after a failure). */
    void reset();

    /**
     * @param file a PDF or a picture
     * @param params the options of the run
     * @return the recognized document, its getPDF() set
     * @throws OcrException when the file can't be read or the engine fails
     */
    RDocument apply(File file, OCRParams params) throws OcrException;

    /** Same as apply(file, new OCRParams(true)). */
    RDocument apply(File file) throws OcrException;
}
