package com.drarotro.easycapture.core.facade.bean;

import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentState;
import com.drarotro.easycapture.core.model.users.User;
import com.google.inject.Inject;

import java.util.Objects;

/**
 * Locks of documents: a document being edited is locked by one user on one client (console), and
 * only that holder may unlock it, unless forced.
 */
public class InvoiceWorkflowFacade {

    private final DocumentBeanDao documentBeanDao;

    @Inject
    public InvoiceWorkflowFacade(DocumentBeanDao documentBeanDao) {
        this.documentBeanDao = documentBeanDao;
    }

    /**
     * @param forceReinterpret true to disregard the lock of a document under reinterpretation
     * @return true when the document is locked by another holder than this user on this client
     */
    public boolean isLocked(String idBean, String clientId, User user, boolean forceReinterpret) {
        DocumentBean bean = documentBeanDao.getByIdWithoutRPages(idBean);
        return bean != null && lockedByOther(bean, clientId, user, forceReinterpret);
    }

    /**
     * Locks the document for this user on this client, unless another holder has it.
     * @param forceReinterpret true to take over the lock of a document under reinterpretation
     */
    public void lockForUser(String idBean, User user, String clientId, boolean forceReinterpret) {
        DocumentBean bean = documentBeanDao.getByIdWithoutRPages(idBean);
        if (bean == null || lockedByOther(bean, clientId, user, forceReinterpret)) {
            return;
        }
        bean.setLocked(true);
        bean.setUserEditingID(clientId);
        bean.setUserEditingIDUser(user.getId());
        bean.setUserEditingName(user.getLogin());
        documentBeanDao.saveWithoutRpage(bean);
    }

    /**
     * Unlocks the document when this user on this client holds it, or when forced.
     * @return the document, still locked when refused; null when it does not exist
     */
    public DocumentBean unlockForUser(String idBean, String clientId, boolean force, User user) {
        DocumentBean bean = documentBeanDao.getByIdWithoutRPages(idBean);
        if (bean == null || !bean.isLocked() || (!force && lockedByOther(bean, clientId, user, false))) {
            return bean;
        }
        bean.setLocked(false);
        bean.setUserEditingID(null);
        bean.setUserEditingIDUser(null);
        bean.setUserEditingName(null);
        documentBeanDao.saveWithoutRpage(bean);
        return bean;
    }

    private static boolean lockedByOther(DocumentBean bean, String clientId, User user, boolean forceReinterpret) {
        if (!bean.isLocked()) {
            return false;
        }
        if (forceReinterpret && bean.getState() == DocumentState.REINTERPRETATION) {
            return false;
        }
        return !(Objects.equals(bean.getUserEditingID(), clientId)
                && Objects.equals(bean.getUserEditingIDUser(), user.getId()));
    }
}
