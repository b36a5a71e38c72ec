package com.drarotro.easycapture.core.model.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.FinancialPeriod;
import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.drarotro.easycapture.core.accounting.configuration.GeneralAccountingConfiguration;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.template.DocumentType;
import com.drarotro.easycapture.core.template.Template;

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
