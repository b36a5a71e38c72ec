package com.drarotro.easycapture.core.services.dms;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.output.dms.CaptureToDMS;
import com.drarotro.easycapture.core.model.output.dms.DMSConfig;
import com.drarotro.easycapture.core.model.output.dms.DMSType;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.DocumentType;

/**
 * Client of the document management system (DMS) that validated documents may be sent to.
 * The service is a shared singleton: {@link #initDMSConfig(DMSConfig)} sets the connection used by the
 * following calls.
 */
public interface IDMSService {

    /** Sets the DMS connection and types used by the following calls (null: no DMS configured). */
    void initDMSConfig(DMSConfig p0);

    /** @return the PNG image of a page (0-based, as text) of a document sent to the DMS, or null. */
    DocumentFile getPageImg(DocumentBean p0, String page);

    /** @return true when the DMS answers and accepts the configured login. */
    boolean checkConnexion();

    /** @return the document types defined in the DMS (empty when the DMS can not be reached). */
    List<DMSType> getDMSTypes();

    /** @return the metadata of a DMS type as unbound mappings for the document type, or null on failure. */
    List<CaptureToDMS> getMetadatas(String idType, DocumentType documentType);

    /** Creates a document type in the DMS. @return its id, or null on failure. */
    String createType(String name);

    /**
     * Creates one metadata per capture index in the DMS type configured for the document type.
     * @return the mappings of the indexes to the new metadata
     * @throws IllegalStateException when no DMS type is configured for the document type or the DMS refuses
     */
    List<CaptureToDMS> pushMetadata(List<DocIndexExtractor> p0, DocumentType p1);

    /** @return the users known by the DMS (empty when the DMS can not be reached). */
    Iterable<User> getDMSUsers();

    /**
     * Stores the PDF with its metadata (name to value) in the DMS type configured for the bean's document type,
     * and records the result on the bean (a DocumentOutputDMS with the DMS document id when sent).
     * @return true when the DMS stored the document
     */
    boolean sendFileToDMS(File p0, DocumentBean p1, LinkedHashMap<String,String> p2);
}
