package com.drarotro.easycapture.core.dao.bean;

import com.drarotro.easycapture.core.model.rdocument.RPage;

/**
 * Stores the OCR pages (RPage) of document beans, linked by RPage.beanId.
 */
public interface DocumentDetectionDao {
    /** Inserts or updates one page (a new page gets its id). */
    void save(RPage page);

    /** The pages of a bean in page order. */
    Iterable<RPage> getByBeanId(String beanId);

    /** Deletes the pages of a bean. */
    void removeByBeanId(String beanId);
}
