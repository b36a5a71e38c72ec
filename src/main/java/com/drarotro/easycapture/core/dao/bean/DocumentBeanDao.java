package com.drarotro.easycapture.core.dao.bean;

import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.DocumentType;

import java.net.UnknownHostException;

/**
 * Stores the document beans. The pages (RPage) of a bean's RDocument are stored apart: save()
 * stores them when the bean holds them, the *WithoutRPage(s) methods leave them out.
 * Lock convention: userEditingID holds the client (console) id, userEditingName the user login,
 * userEditingIDUser the user id.
 */
public interface DocumentBeanDao {
    /** The bean with its pages, or null. */
    DocumentBean getById(String beanId);

    /** The bean without its pages (its RDocument has no element list), or null. */
    DocumentBean getByIdWithoutRPages(String beanId);

    /** Next document number of the counter {_id:"docId", seq} in collection "COUNTERS_COLLECTION". */
    long getNextSequence();

    /** Deletes the bean and its pages. */
    void remove(DocumentBean bean);

    /** Inserts or updates the bean (a new bean gets its id), and its pages when it holds them. */
    void save(DocumentBean bean);

    /** Unlocks every locked bean; returns how many. */
    int unlockDocuments();

    /** The beans in state REINTERPRETATION, without pages. */
    Iterable<DocumentBean> getDocumentOnReinterpretation() throws UnknownHostException;

    /** Updates the bean, leaving its stored pages untouched. */
    void saveWithoutRpage(DocumentBean bean);

    /**
     * One page (0-based, limit beans per page; limit 0 means all) of the beans the user may see,
     * newest document number first. buyer, state: null, "", "_" or "ALL" mean any; state may list
     * several DocumentState names separated by commas; documentType null means any.
     */
    Iterable<DocumentBean> getFiltredInvoices(User user, int limit, int page, String buyer, DocumentType documentType, String state);

    /** Number of beans getFiltredInvoices gives with no paging. */
    long countFiltredInvoices(User user, String buyer, DocumentType documentType, String state);

    /** Unlocks the beans locked by that user login from that client id; returns how many. */
    int unlockDocumentsFromUserAndClientID(String login, String clientId);

    /**
     * Puts the unlocked WORKFLOW_DONE beans of the buyer and third part ("" for beans without a
     * known third part) in REINTERPRETATION, locked by SYSTEM_CAPTURE_SERVER, and returns their ids.
     */
    Iterable<String> getDocumentsToReinterpret(String buyerId, String thirdPartId) throws UnknownHostException;

    /** Loads the stored pages into the bean's RDocument. */
    void addRPageToBean(DocumentBean bean);

    /** The beans (without pages) of the buyer and third part (null: any third part). */
    Iterable<DocumentBean> getByBuyerAndThirdPart(String buyerId, String thirdPartId);
}
