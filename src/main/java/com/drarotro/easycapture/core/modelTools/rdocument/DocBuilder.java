package com.drarotro.easycapture.core.modelTools.rdocument;

import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;

import java.util.List;

/**
 * Cuts the pages of one scanned file into the documents it holds.
 */
public interface DocBuilder {

    /**
     * @param pages the OCR'd pages of the file, in order
     * @return the documents, each with its pages in order
     */
    List<RDocument> apply(List<RPage> pages);
}
