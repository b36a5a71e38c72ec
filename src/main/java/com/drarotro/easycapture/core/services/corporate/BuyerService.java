package com.drarotro.easycapture.core.services.corporate;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.bean.DaoDatabaseException;
import com.drarotro.easycapture.core.model.bean.ThirdPartValidationBean;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.Template;

public class BuyerService {
    public Buyer getBuyerByID(String buyerId) { return null; }
    public void editBuyer(Buyer p0) { }
    public List<Buyer> getAllBuyers() { return null; }
    public Buyer getOneBuyer() { return null; }
    public void removeBuyer(Buyer buyer) throws UnknownHostException, DaoDatabaseException { }
    public List<Buyer> getAllBuyers(User p0) { return null; }
    public String getPathByBuyerId(String buyerId) { return null; }
    public void updateAddditionalInfosFromValidationBean(ThirdPartValidationBean p0) { }
    public String addEditBuyer(Buyer p0, ThirdPart p1, User p2, boolean acceptNullValues) { return null; }
    public Template getTemplateFromBuyer(String buyerId, String templateId) { return null; }
    public boolean editInTemplatesList(String buyerId, Template p1, User p2) { return false; }
    public void completeTemplatesBuyer(Buyer p0) { }
    public List<Buyer> getBuyerByPath(String p0) { return null; }
}
