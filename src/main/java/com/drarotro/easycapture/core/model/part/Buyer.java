/*
 * Holds a buyer's contact details, identity numbers, accounting environment (periods, ledgers,
 * configuration) and its own templates and document types as one persisted record. The two add
 * methods first create their list if a setter or the full constructor left it null, then skip any
 * item that isEqualsValues an item already there. getTemplateByID searches only this buyer's
 * templates. getInfosToExlude builds a new list from five identity fields on each call.
 */
package com.drarotro.easycapture.core.model.part;

import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.configuration.GeneralAccountingConfiguration;
import com.drarotro.easycapture.core.model.bean.AdditionalInformation;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.Template;

import java.util.ArrayList;
import java.util.List;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

/**
 * A company the captured documents belong to (the client of the capture): its details, its
 * accounting environment and its own templates.
 */
public class Buyer {
    /**
     * Jongo maps this field to the record's _id and converts between this String and a Mongo
     * ObjectId.
     */
    @MongoObjectId
    @MongoId
    private String id;
    private String name;
    private String phoneNumber;
    private String faxNumber;
    private String tvaIntra;
    private String siret;
    private String email;
    private String city;
    private String zipCode;
    private String address;
    /**
     * Starts ACTIVE and uses the same status enum as third parts.
     */
    private AThirdPart.STATUS_CORPORATE status = AThirdPart.STATUS_CORPORATE.ACTIVE;
    private List<AdditionalInformation> additionalInformations = new ArrayList<>();
    private List<FinancialPeriod> financialPeriods = new ArrayList<>();
    private List<Ledger> ledgers = new ArrayList<>();
    private GeneralAccountingConfiguration accountingConfiguration;
    /**
     * Typed Object, so it is stored and returned in whatever shape it was set, with no checks
     * here.
     */
    private Object analyticalBreakdown;
    private List<Template> templates = new ArrayList<>();
    private List<DocumentType> docTypes = new ArrayList<>();

    public Buyer() {
    }

    /**
     * The lists are stored as passed, not copied, and any of them may be null.
     */
    public Buyer(String id, String name, String phoneNumber, String faxNumber, String tvaIntra, String siret, String email, String city, String zipCode, String address, List<AdditionalInformation> additionalInformations, List<FinancialPeriod> financialPeriods, List<Ledger> ledgers, GeneralAccountingConfiguration accountingConfiguration, Object analyticalBreakdown, List<Template> templates, List<DocumentType> docTypes) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.faxNumber = faxNumber;
        this.tvaIntra = tvaIntra;
        this.siret = siret;
        this.email = email;
        this.city = city;
        this.zipCode = zipCode;
        this.address = address;
        this.additionalInformations = additionalInformations;
        this.financialPeriods = financialPeriods;
        this.ledgers = ledgers;
        this.accountingConfiguration = accountingConfiguration;
        this.analyticalBreakdown = analyticalBreakdown;
        this.templates = templates;
        this.docTypes = docTypes;
    }

    /** Adds the period unless one with the same values is already there. */
    public void addFinancialPeriod(FinancialPeriod period) {
        // A null list can come from the constructor or setFinancialPeriods, so it is created here
        // before the duplicate check.
        if (financialPeriods == null) {
            financialPeriods = new ArrayList<>();
        }
        // Duplicates are judged by isEqualsValues rather than equals, and the first stored copy is
        // kept; each add scans the whole list.
        if (financialPeriods.stream().noneMatch(p -> p.isEqualsValues(period))) {
            financialPeriods.add(period);
        }
    }

    /** Adds the ledger unless one with the same values is already there. */
    public void addLedger(Ledger ledger) {
        // Same lazy creation as for the periods, for a ledger list left null.
        if (ledgers == null) {
            ledgers = new ArrayList<>();
        }
        if (ledgers.stream().noneMatch(l -> l.isEqualsValues(ledger))) {
            ledgers.add(ledger);
        }
    }

    /** Its own template with this id, or null. */
    public Template getTemplateByID(String templateId) {
        // A null id returns null instead of failing on templateId.equals below.
        if (templates == null || templateId == null) {
            return null;
        }
        // If two templates share the id, the first in list order wins; a template with a null id
        // never matches.
        return templates.stream().filter(t -> templateId.equals(t.getId())).findFirst().orElse(null);
    }

    /**
     * Its own identifiers (SIRET, VAT number, phone, fax, e-mail), which must not be taken for
     * those of a third part found on its documents.
     */
    public List<String> getInfosToExlude() {
        // A new list on each call, so callers may change it without touching the buyer.
        List<String> infos = new ArrayList<>();
        for (String info : new String[] {siret, tvaIntra, phoneNumber, faxNumber, email}) {
            // Null and blank values are dropped but kept values are not trimmed: siret "123 456",
            // tvaIntra "  ", email null give ["123 456"]; the order is always siret, VAT, phone,
            // fax, e-mail.
            if (info != null && !info.trim().isEmpty()) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * The list getters below return the stored lists themselves, so a caller that changes one
     * changes the buyer.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getFaxNumber() { return faxNumber; }
    public void setFaxNumber(String faxNumber) { this.faxNumber = faxNumber; }
    public String getTvaIntra() { return tvaIntra; }
    public void setTvaIntra(String tvaIntra) { this.tvaIntra = tvaIntra; }
    public String getSiret() { return siret; }
    public void setSiret(String siret) { this.siret = siret; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public AThirdPart.STATUS_CORPORATE getStatus() { return status; }
    public void setStatus(AThirdPart.STATUS_CORPORATE status) { this.status = status; }
    public List<AdditionalInformation> getAdditionalInformations() { return additionalInformations; }
    public void setAdditionalInformations(List<AdditionalInformation> additionalInformations) { this.additionalInformations = additionalInformations; }
    public List<FinancialPeriod> getFinancialPeriods() { return financialPeriods; }
    public void setFinancialPeriods(List<FinancialPeriod> financialPeriods) { this.financialPeriods = financialPeriods; }
    public List<Ledger> getLedgers() { return ledgers; }
    public void setLedgers(List<Ledger> ledgers) { this.ledgers = ledgers; }
    public GeneralAccountingConfiguration getAccountingConfiguration() { return accountingConfiguration; }
    public void setAccountingConfiguration(GeneralAccountingConfiguration accountingConfiguration) { this.accountingConfiguration = accountingConfiguration; }
    public Object getAnalyticalBreakdown() { return analyticalBreakdown; }
    public void setAnalyticalBreakdown(Object analyticalBreakdown) { this.analyticalBreakdown = analyticalBreakdown; }
    public List<Template> getTemplates() { return templates; }
    public void setTemplates(List<Template> templates) { this.templates = templates; }
    public List<DocumentType> getDocTypes() { return docTypes; }
    public void setDocTypes(List<DocumentType> docTypes) { this.docTypes = docTypes; }
}
