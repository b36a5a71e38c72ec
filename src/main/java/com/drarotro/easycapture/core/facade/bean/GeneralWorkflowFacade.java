package com.drarotro.easycapture.core.facade.bean;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.bean.DocumentFileDao;
import com.drarotro.easycapture.core.model.bean.DataBeanId;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * Finds the documents of the same buyer and third party whose controlled indexes hold the same
     * values as the given ones.
     * @param template the template of the document
     * @param indexes the indexes found in the document
     * @param indexToControl the indexes compared; none means no document is similar
     * @param thirdPart the third party of the document
     * @param buyer the buyer of the document
     */
    public Iterable<DocumentBean> getSimilarDocument(Template template, FlatDocumentIndexes indexes, List<DocIndexExtractor> indexToControl, ThirdPart thirdPart, Buyer buyer) {
        List<DocumentBean> similar = new ArrayList<>();
        if (indexes == null || indexToControl.isEmpty() || thirdPart == null || buyer == null) {
            return similar;
        }
        Map<String, String> values = valuesOf(indexes, indexToControl);
        if (values.values().contains(null)) {
            return similar;
        }
        for (DocumentBean other : documentBeanDao.getByBuyerAndThirdPart(buyer.getId(), thirdPart.getId())) {
            Object otherIndexes = other.getDataBean(DataBeanId.FlatDocumentIndexes);
            if (otherIndexes instanceof FlatDocumentIndexes
                && values.equals(valuesOf((FlatDocumentIndexes) otherIndexes, indexToControl))) {
                similar.add(other);
            }
        }
        return similar;
    }

    /** @return the value text of each controlled index (null when not found), trimmed, ignoring case */
    private static Map<String, String> valuesOf(FlatDocumentIndexes indexes, List<DocIndexExtractor> indexToControl) {
        Map<String, String> values = new HashMap<>();
        for (DocIndexExtractor extractor : indexToControl) {
            values.put(extractor.getId(), null);
        }
        if (indexes.getIndexInfos() != null) {
            for (IndexInfo info : indexes.getIndexInfos()) {
                if (values.containsKey(info.getId()) && info.getValue() != null && info.getValue().getText() != null) {
                    values.put(info.getId(), info.getValue().getText().trim().toLowerCase());
                }
            }
        }
        return values;
    }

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
