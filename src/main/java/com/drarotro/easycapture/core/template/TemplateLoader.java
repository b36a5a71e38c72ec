package com.drarotro.easycapture.core.template;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.dao.bean.DaoDatabaseException;
import com.drarotro.easycapture.core.model.users.User;

public class TemplateLoader {
    public Template loadIndexesGenericTemplate() { return null; }
    public Template loadIndexesGenericTemplateByType(DocumentType p0) { return null; }
    public Template loadIndexesByThirdPart(String thirdPartId, String templateId) { return null; }
    public void SetIndexZoneParamsForIndex(String thirdPartId, String templateId, String indexId, String area, String searchZone, String typeZone, User p6) { }
    public ThirdPartTemplate loadThirdPartGenericTemplateByType(DocumentType p0) { return null; }
    public void setIndexesGenericTemplate(String templateId, List<IndexToDisplay> p1) { }
    public void addIndexeToTemplate(DocIndexExtractorImpl p0, User p1, String templateId) { }
    public void addIndexeToThirdPartsAndBuyersTemplate(DocIndexExtractorImpl p0, String templateId, User p2) { }
    public void addIndexToBuyerTemplate(DocIndexExtractorImpl p0, User p1, String templateId, String buyerId) { }
    public void addIndexeToThirdPartTemplate(String templateId, DocIndexExtractorImpl p1, String thirdPartId, User p3) { }
    public void removeIndexeFromTemplate(String templateId, String indexId, User p2) { }
    public void removeIndexeToThirdPartsAndBuyersTemplate(String indexId, String templateId, User p2) { }
    public void removeIndexeFromBuyerTemplate(String templateId, String indexId, String buyerId, User p3) { }
    public void removeIndexeFromThirdPartTemplate(String templateId, String indexId, String thirdPartId, User p3) { }
    public void editGenericTemplateField(HashMap<String,String> fields, User p1, String templateId) throws DaoDatabaseException { }
    public void editTemplateFieldOfThirdPartsAndBuyersTemplate(HashMap<String,String> fields, String templateId, User p2) throws DaoDatabaseException { }
    public void editTemplateFieldOfBuyerTemplate(HashMap<String,String> fields, User p1, String templateId, String buyerId) throws DaoDatabaseException { }
    public void editTemplateFieldThirdPartTemplate(String templateId, HashMap<String,String> fields, String thirdPartId, User p3) throws DaoDatabaseException { }
    public List<DocIndexExtractor> getExtractorsWithMultipleVAT(int nbVAT, Template genericTemplate) { return null; }
}
