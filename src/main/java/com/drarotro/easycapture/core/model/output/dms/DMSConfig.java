package com.drarotro.easycapture.core.model.output.dms;

import java.util.ArrayList;
import java.util.List;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

import com.drarotro.easycapture.core.template.DocumentType;

/**
 * The DMS connection settings (one record), the DMS type chosen for each document type and the
 * capture field to DMS metadata bindings. canValidate tells whether documents may be validated
 * towards the DMS (the bindings are defined).
 */
public class DMSConfig {

    @MongoObjectId
    @MongoId
    private String id;
    private String protocol;
    private String address;
    private String port;
    private String login;
    private String password;
    private boolean canValidate;
    private List<DMSType> dmsTypes = new ArrayList<>();
    private List<CaptureToDMS> captureToDMSes = new ArrayList<>();

    public DMSConfig() {
    }

    /** Sets the DMS type of its document type, replacing the former one. */
    public void addDmsType(DMSType dmsType) {
        dmsTypes.removeIf(t -> t.getDocumentType() == dmsType.getDocumentType());
        dmsTypes.add(dmsType);
    }

    /** Removes the bindings of the document type. */
    public void resetCaptureToDMSes(DocumentType documentType) {
        captureToDMSes.removeIf(c -> c.getDocumentType() == documentType);
    }

    public void addCaptureToDMSes(List<CaptureToDMS> bindings) {
        captureToDMSes.addAll(bindings);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isCanValidate() {
        return canValidate;
    }

    public void setCanValidate(boolean canValidate) {
        this.canValidate = canValidate;
    }

    public List<DMSType> getDmsTypes() {
        return dmsTypes;
    }

    public void setDmsTypes(List<DMSType> dmsTypes) {
        this.dmsTypes = dmsTypes;
    }

    public List<CaptureToDMS> getCaptureToDMSes() {
        return captureToDMSes;
    }

    public void setCaptureToDMSes(List<CaptureToDMS> captureToDMSes) {
        this.captureToDMSes = captureToDMSes;
    }
}
