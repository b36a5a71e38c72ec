package com.drarotro.easycapture.core.facade.bean;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.bean.DocumentFileDao;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.template.Template;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Date;
import java.util.List;

/**
 * Stores the steps of the capture of a file: its OCR'd PDF, then one document bean per document
 * found in it.
 */
public class GeneralWorkflowFacade {

    /** Holder of the lock of a document while the capture works on it. */
    public static final String CAPTURE_LOCKER = "SYSTEM_CAPTURE_SERVER";

    private final DocumentBeanDao documentBeanDao;
    private final DocumentFileDao documentFileDao;

    @Inject
    public GeneralWorkflowFacade(DocumentBeanDao documentBeanDao, DocumentFileDao documentFileDao) {
        this.documentBeanDao = documentBeanDao;
        this.documentFileDao = documentFileDao;
    }

    public Iterable<DocumentBean> getSimilarDocument(Template p0, FlatDocumentIndexes p1, List<DocIndexExtractor> p2, ThirdPart p3, Buyer p4) { return null; }

    /**
     * Stores a PDF.
     * @param pdf the file
     * @return the stored file, with its id
     * @throws UncheckedIOException when the file can't be read
     */
    public DocumentFile saveFile(File pdf) {
        DocumentFileInfo info = new DocumentFileInfo(pdf.getName(), pdf.length());
        info.setContentType("application/pdf");
        try (InputStream in = new FileInputStream(pdf)) {
            return documentFileDao.save(info, in);
        } catch (IOException e) {
            throw new UncheckedIOException("Can't store " + pdf.getAbsolutePath(), e);
        }
    }

    /**
     * Creates and saves the bean of a new document, locked by the capture until its workflow ends.
     * @param filename the name of the scanned file
     * @param fileId the id of the stored PDF
     */
    public DocumentBean todo(String filename, String fileId) {
        DocumentBean bean = new DocumentBean();
        Date now = new Date();
        bean.setFilename(filename);
        bean.setFileId(fileId);
        bean.setCreation(now);
        bean.setLastStageDone(now);
        bean.setLocked(true);
        bean.setUserEditingID(CAPTURE_LOCKER);
        bean.setUserEditingName(CAPTURE_LOCKER);
        documentBeanDao.save(bean);
        return bean;
    }

    /** Attaches the OCR'd pages to the bean and saves it. */
    public DocumentBean ocrDone(DocumentBean bean, RDocument rdocument) {
        bean.setRdocument(rdocument);
        bean.setNbPage(rdocument.getElement().size());
        bean.setLastStageDone(new Date());
        documentBeanDao.save(bean);
        return bean;
    }
}
