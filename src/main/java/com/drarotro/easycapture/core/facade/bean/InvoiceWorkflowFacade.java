package com.drarotro.easycapture.core.facade.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.users.User;

public class InvoiceWorkflowFacade {
    public boolean isLocked(String idBean, String clientId, User p2, boolean forceReinterpret) { return false; }
    public void lockForUser(String idBean, User p1, String clientId, boolean forceReinterpret) { }
    public DocumentBean unlockForUser(String idBean, String clientId, boolean force, User p3) { return null; }
}
