package com.drarotro.easycapture.core.model.part;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.configuration.GeneralAccountingConfiguration;
import com.drarotro.easycapture.core.model.bean.AdditionalInformation;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.Template;

public class Buyer {
    public Buyer(String id, String name, String phoneNumber, String faxNumber, String tvaIntra, String siret, String email, String city, String zipCode, String address, List<AdditionalInformation> additionalInformations, List<FinancialPeriod> financialPeriods, List<Ledger> ledgers, GeneralAccountingConfiguration accountingConfiguration, Object analyticalBreakdown, List<Template> templates, List<DocumentType> docTypes) { }
    public void addFinancialPeriod(FinancialPeriod p0) { }
    public void addLedger(Ledger p0) { }
    public String getId() { return null; }
    public void setAccountingConfiguration(GeneralAccountingConfiguration p0) { }
    public List<AdditionalInformation> getAdditionalInformations() { return null; }
    public String getName() { return null; }
    public String getEmail() { return null; }
    public String getTvaIntra() { return null; }
    public String getFaxNumber() { return null; }
    public String getSiret() { return null; }
    public AThirdPart.STATUS_CORPORATE getStatus() { return null; }
    public String getPhoneNumber() { return null; }
    public String getAddress() { return null; }
    public String getZipCode() { return null; }
    public String getCity() { return null; }
    public List<FinancialPeriod> getFinancialPeriods() { return null; }
    public List<Ledger> getLedgers() { return null; }
    public GeneralAccountingConfiguration getAccountingConfiguration() { return null; }
    public Object getAnalyticalBreakdown() { return null; }
    public List<Template> getTemplates() { return null; }
    public List<DocumentType> getDocTypes() { return null; }
    public void setTemplates(List<Template> p0) { }
    public Template getTemplateByID(String p0) { return null; }
    public List<String> getInfosToExlude() { return null; }
}
