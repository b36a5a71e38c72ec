package com.drarotro.common.tools.pictures;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Turns a scanned file (PDF or picture) into the page pictures an OCR engine reads.
 */
public interface PictConvertEngine {

    /**
     * Writes one PNG picture per page of the source into the folder.
     * @param source a PDF, or a picture file (several pages for a multi-page TIFF)
     * @param outputDir the folder receiving the pictures
     * @return the pictures, in page order
     * @throws IOException when the source can't be read as a PDF nor as a picture
     */
    List<File> toPictures(File source, File outputDir) throws IOException;
}
