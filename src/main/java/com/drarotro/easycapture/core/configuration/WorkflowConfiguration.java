package com.drarotro.easycapture.core.configuration;

import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.services.corporate.BuyerService;
import com.drarotro.easycapture.core.template.DocumentType;

import java.util.List;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

/**
 * A capture workflow of a buyer: the folder watched for scanned files, and the type of the
 * documents dropped there (null: decided by the template found).
 */
public class WorkflowConfiguration {
    @MongoObjectId
    @MongoId
    private String id;
    private String path;
    private DocumentType documentType;
    private String buyerId;

    public WorkflowConfiguration() {
    }

    public WorkflowConfiguration(String path, DocumentType documentType, String buyerId) {
        this.path = path;
        this.documentType = documentType;
        this.buyerId = buyerId;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public DocumentType getDocumentType() { return documentType; }
    public void setDocumentType(DocumentType documentType) { this.documentType = documentType; }
    public String getBuyerId() { return buyerId; }
    public void setBuyerId(String buyerId) { this.buyerId = buyerId; }

    /**
     * The buyer of the documents of this folder when it is known for sure, i.e. when no other
     * buyer watches the same folder; null when the buyer must be detected on each document.
     */
    public String getBuyer(BuyerService buyerService) {
        if (buyerId == null) {
            return null;
        }
        List<Buyer> buyersOfFolder = buyerService.getBuyerByPath(path);
        if (buyersOfFolder == null || buyersOfFolder.stream().allMatch(b -> buyerId.equals(b.getId()))) {
            return buyerId;
        }
        return null;
    }
}
