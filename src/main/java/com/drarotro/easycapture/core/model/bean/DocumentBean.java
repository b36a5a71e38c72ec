package com.drarotro.easycapture.core.model.bean;

import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.model.bean.output.DocumentOutput;
import com.drarotro.easycapture.core.model.bean.output.DocumentOutputDMS;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.template.DocumentType;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

/**
 * The capture unit: one captured document (one stored PDF), its state and edit lock, its OCR
 * result (RDocument, pages stored apart) and its data beans (Buyer, ThirdPart, DetectedThirdPart,
 * FlatDocumentIndexes) keyed by DataBeanId.
 */
public class DocumentBean {
    @MongoObjectId
    @MongoId
    private String id;
    private long documentNumber;
    private int nbPage;
    private int pageOffset;
    private String filename;
    private String fileId;
    private DocumentState state = DocumentState.TODO;
    private DocumentType documentType = DocumentType.INVOICE;
    private Date creation;
    private Date lastStageDone;
    private boolean locked;
    /** Client (console) id of the editing session holding the lock, or "SYSTEM_CAPTURE_SERVER". */
    private String userEditingID;
    private String userEditingName;
    /** Id of the user holding the lock. */
    private String userEditingIDUser;
    private String templateID;
    private boolean duplicated;
    private List<String> duplicatedId = new ArrayList<>();
    /** Result of each output, keyed by output type ("FOLDER", "DMS"...). */
    private Map<String, DocumentOutput> outputs = new LinkedHashMap<>();
    private RDocument rdocument;
    @JsonDeserialize(using = DataBeansDeserializer.class)
    private Map<DataBeanId, Object> beanObjects = new EnumMap<>(DataBeanId.class);

    public DocumentBean() {
    }

    /** The data bean stored under this key, or null. */
    public Object getDataBean(DataBeanId key) {
        return beanObjects.get(key);
    }

    /** Stores (or replaces) the data bean under this key. */
    public void addDataBean(DataBeanId key, Object bean) {
        beanObjects.put(key, bean);
    }

    public Map<DataBeanId, Object> getBeanObjects() {
        return beanObjects;
    }

    /** Copies the entries of the map into this bean's own map. */
    public void setBeanObjects(Map<DataBeanId, ?> beans) {
        beanObjects = new EnumMap<>(DataBeanId.class);
        if (beans != null) {
            beanObjects.putAll(beans);
        }
    }

    /** Records the result of one output, replacing the previous result of the same type. */
    public void setOutput(DocumentOutput output) {
        outputs.put(output.getType(), output);
    }

    public Map<String, DocumentOutput> getOutputs() {
        return outputs;
    }

    /** The DMS output result, null when the document was never sent to the DMS. */
    public DocumentOutputDMS getDMSOutput() {
        DocumentOutput output = outputs.get("DMS");
        return output instanceof DocumentOutputDMS ? (DocumentOutputDMS) output : null;
    }

    /** True when the document went through at least one output and every output succeeded. */
    public boolean isSent() {
        return !outputs.isEmpty() && outputs.values().stream().allMatch(o -> o.getState() == DocumentOutput.STATE.SENT);
    }

    /** Box of each page, keyed by 0-based page index; empty without pages. */
    public HashMap<Integer, Rectangle> getDocumentPagesRectangles() {
        HashMap<Integer, Rectangle> rectangles = new HashMap<>();
        if (rdocument != null && rdocument.getElement() != null) {
            for (RPage page : rdocument.getElement()) {
                rectangles.put(page.getIndex(), page.getRectangle());
            }
        }
        return rectangles;
    }

    /**
     * True when the document can be sent without an operator: its buyer and third part are
     * known, and every index of its FlatDocumentIndexes has a value.
     */
    public boolean checkComplete() {
        Object buyer = getDataBean(DataBeanId.Buyer);
        Object thirdPart = getDataBean(DataBeanId.ThirdPart);
        Object indexes = getDataBean(DataBeanId.FlatDocumentIndexes);
        if (!(buyer instanceof Buyer) || ((Buyer) buyer).getId() == null
            || !(thirdPart instanceof ThirdPart) || ((ThirdPart) thirdPart).getId() == null
            || !(indexes instanceof FlatDocumentIndexes) || ((FlatDocumentIndexes) indexes).getIndexInfos() == null) {
            return false;
        }
        for (IndexInfo info : ((FlatDocumentIndexes) indexes).getIndexInfos()) {
            if (info.getValue() == null || info.getValue().getText() == null || info.getValue().getText().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Flat view for the document list: main fields, buyer and third part names and ids, and
     * the value of each index under its id (first VAT line only).
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("Id", id);
        map.put("documentNumber", String.valueOf(documentNumber));
        map.put("filename", filename);
        map.put("nbPage", String.valueOf(nbPage));
        map.put("state", state == null ? null : state.name());
        map.put("documentType", documentType == null ? null : documentType.name());
        map.put("creation", creation == null ? null : String.valueOf(creation.getTime()));
        map.put("lastStageDone", lastStageDone == null ? null : String.valueOf(lastStageDone.getTime()));
        map.put("locked", String.valueOf(locked));
        map.put("userEditing", userEditingID);
        map.put("userEditingName", userEditingName);
        map.put("templateID", templateID);
        map.put("isDuplicated", String.valueOf(duplicated));
        map.put("isSendSuccess", String.valueOf(isSent()));
        Object buyer = getDataBean(DataBeanId.Buyer);
        if (buyer instanceof Buyer) {
            map.put("buyerId", ((Buyer) buyer).getId());
            map.put("buyer", ((Buyer) buyer).getName());
        }
        Object thirdPart = getDataBean(DataBeanId.ThirdPart);
        if (thirdPart instanceof ThirdPart) {
            map.put("thirdPartId", ((ThirdPart) thirdPart).getId());
            map.put("thirdPart", ((ThirdPart) thirdPart).getName());
        }
        Object indexes = getDataBean(DataBeanId.FlatDocumentIndexes);
        if (indexes instanceof FlatDocumentIndexes && ((FlatDocumentIndexes) indexes).getIndexInfos() != null) {
            for (IndexInfo info : ((FlatDocumentIndexes) indexes).getIndexInfos()) {
                if (info.getIdUnit() <= 1 && !map.containsKey(info.getId())) {
                    map.put(info.getId(), info.getValue() == null ? "" : info.getValue().getText());
                }
            }
        }
        return map;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public long getDocumentNumber() { return documentNumber; }
    public void setDocumentNumber(long documentNumber) { this.documentNumber = documentNumber; }
    public int getNbPage() { return nbPage; }
    public void setNbPage(int nbPage) { this.nbPage = nbPage; }
    public int getPageOffset() { return pageOffset; }
    public void setPageOffset(int pageOffset) { this.pageOffset = pageOffset; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public DocumentState getState() { return state; }
    public void setState(DocumentState state) { this.state = state; }
    public DocumentType getDocumentType() { return documentType; }
    public void setDocumentType(DocumentType documentType) { this.documentType = documentType; }
    public Date getCreation() { return creation; }
    public void setCreation(Date creation) { this.creation = creation; }
    public Date getLastStageDone() { return lastStageDone; }
    public void setLastStageDone(Date lastStageDone) { this.lastStageDone = lastStageDone; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    public String getUserEditingID() { return userEditingID; }
    public void setUserEditingID(String userEditingID) { this.userEditingID = userEditingID; }
    public String getUserEditingName() { return userEditingName; }
    public void setUserEditingName(String userEditingName) { this.userEditingName = userEditingName; }
    public String getUserEditingIDUser() { return userEditingIDUser; }
    public void setUserEditingIDUser(String userEditingIDUser) { this.userEditingIDUser = userEditingIDUser; }
    public String getTemplateID() { return templateID; }
    public void setTemplateID(String templateID) { this.templateID = templateID; }
    public boolean isDuplicated() { return duplicated; }
    public void setDuplicated(boolean duplicated) { this.duplicated = duplicated; }
    public List<String> getDuplicatedId() { return duplicatedId; }
    public void setDuplicatedId(List<String> duplicatedId) { this.duplicatedId = duplicatedId; }
    public RDocument getRdocument() { return rdocument; }
    public void setRdocument(RDocument rdocument) { this.rdocument = rdocument; }

    /** Reads the stored data-bean map, giving each entry the type of its key. */
    public static class DataBeansDeserializer extends JsonDeserializer<Map<DataBeanId, Object>> {
        @Override
        public Map<DataBeanId, Object> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            Map<DataBeanId, Object> beans = new EnumMap<>(DataBeanId.class);
            JsonToken token = p.getCurrentToken() == JsonToken.START_OBJECT ? p.nextToken() : p.getCurrentToken();
            for (; token == JsonToken.FIELD_NAME; token = p.nextToken()) {
                DataBeanId key = DataBeanId.valueOf(p.getCurrentName());
                p.nextToken();
                beans.put(key, p.getCurrentToken() == JsonToken.VALUE_NULL ? null : ctxt.readValue(p, key.getBeanClass()));
            }
            return beans;
        }
    }
}
