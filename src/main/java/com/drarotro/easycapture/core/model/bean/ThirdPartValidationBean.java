package com.drarotro.easycapture.core.model.bean;

import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.configuration.GeneralAccountingConfiguration;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.Template;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * What the client sends to create or edit a buyer (public fields, read as JSON), with the third part
 * to attach and the watched folder (ULCPath) of its capture workflow.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdPartValidationBean {
    public String id;
    public String name;
    public String phoneNumber;
    public String faxNumber;
    public String tvaIntra;
    public String siret;
    public String email;
    public String City;
    public String ZipCode;
    public String Address;
    public List<AdditionalInformation> additionalInformations;
    public List<FinancialPeriod> financialPeriods;
    public List<Ledger> ledgers;
    public GeneralAccountingConfiguration accountingConfiguration;
    public Object analyticalBreakdown;
    public List<Template> templates;
    public List<DocumentType> docTypes;
    public ThirdPart thirdPart;
    public String ULCPath;
    public ThirdPartValidationBean() { }
}
