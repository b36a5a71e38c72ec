package com.drarotro.easycapture.core.model.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.accounting.entries.TemplateAccountEntry;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.template.Template;

public class InvoiceValidationBean {
    public InvoiceValidationBean() { }
    public FlatDocumentIndexes getFlatDocumentIndexes() { return null; }
    public Template getTemplate() { return null; }
    public ThirdPart getThirdPart() { return null; }
    public String getIdBuyer() { return null; }
    public AccountEntry getAccountEntry() { return null; }
    public TemplateAccountEntry getTemplateAccountEntry() { return null; }
}
