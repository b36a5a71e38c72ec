package com.drarotro.easycapture.core.services.thumbnail;

import com.drarotro.common.utils.PDFUtils;
import com.drarotro.easycapture.core.dao.bean.DocumentImageDao;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;

import play.Logger;

/**
 * Page previews: PNG pictures of the pages of a stored PDF, rendered at the OCR resolution and
 * stored with DocumentImageDao under the file id and the 0-based page index.
 */
public class ThumbnailService {

    private final DocumentImageDao documentImageDao;
    private final PDFUtils pdfUtils;

    @Inject
    public ThumbnailService(DocumentImageDao documentImageDao, PDFUtils pdfUtils) {
        this.documentImageDao = documentImageDao;
        this.pdfUtils = pdfUtils;
    }

    /**
     * Replaces the previews of the file by those of the first nbPage pages of the PDF.
     * @param pdf the PDF, kept: the caller deletes it when it is a temporary file
     * @param nbPage the number of pages to render (at most the pages of the PDF)
     * @param fileId the id of the stored PDF
     * @return true when the previews were stored, false when the PDF could not be read
     */
    public boolean generatePreviews(File pdf, int nbPage, String fileId) {
        if (pdf == null || !pdf.isFile()) {
            return false;
        }
        try (PDDocument document = PDDocument.load(pdf)) {
            documentImageDao.removeByFileID(fileId);
            int pages = Math.min(nbPage, document.getNumberOfPages());
            for (int i = 0; i < pages; i++) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(pdfUtils.renderPage(document, i), "png", png);
                DocumentFileInfo info = new DocumentFileInfo(fileId + "_" + i + ".png", png.size());
                info.setContentType("image/png");
                documentImageDao.save(info, new ByteArrayInputStream(png.toByteArray()), fileId, i);
            }
            return true;
        } catch (IOException e) {
            Logger.error("Can't generate the previews of file " + fileId, e);
            return false;
        }
    }
}
