package com.drarotro.easycapture.core.services.document;

import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.dao.bean.DocumentImageDao;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.google.inject.Inject;

/**
 * Trims the data of documents that are done with (sent out for good).
 */
public class DocumentBeanService {

    private final DocumentBeanDao documentBeanDao;
    private final DocumentImageDao documentImageDao;

    @Inject
    public DocumentBeanService(DocumentBeanDao documentBeanDao, DocumentImageDao documentImageDao) {
        this.documentBeanDao = documentBeanDao;
        this.documentImageDao = documentImageDao;
    }

    /** Same as removeUnnecessaryDataAroundBean(bean) for a stored bean; nothing for an unknown id. */
    public void removeUnnecessaryDataAroundBean(String documentBeanId) {
        DocumentBean bean = documentBeanDao.getByIdWithoutRPages(documentBeanId);
        if (bean != null) {
            removeUnnecessaryDataAroundBean(bean);
        }
    }

    /**
     * Removes the page previews of the bean's file: they take room and are rendered again from
     * the stored PDF when asked for. The bean itself is left unchanged.
     */
    public void removeUnnecessaryDataAroundBean(DocumentBean bean) {
        if (bean.getFileId() != null) {
            documentImageDao.removeByFileID(bean.getFileId());
        }
    }
}
