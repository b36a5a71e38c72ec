package com.drarotro.easycapture.core.model.part;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.entries.TemplateAccountEntry;
import com.drarotro.easycapture.core.model.part.value.ValueInfo;
import com.drarotro.easycapture.core.template.Template;
import com.drarotro.easycapture.core.template.ThirdPartTemplate;

public class ThirdPart {
    public ThirdPart() { }
    public String getName() { return null; }
    public String getId() { return null; }
    public List<TemplateAccountEntry> getTemplateAccountEntry() { return null; }
    public void keepTemplateAccountEntry(List<TemplateAccountEntry> p0) { }
    public void addMissingTemplateAccountEntry(List<TemplateAccountEntry> p0) { }
    public void replaceOrAddTemplateAccountEntry(TemplateAccountEntry p0) { }
    public String getDefaultAccountTemplate() { return null; }
    public void setDefaultTemplate(String p0) { }
    public List<ValueInfo> getValues() { return null; }
    public Template getTemplateById(String p0) { return null; }
    public boolean knowIfEmpty() { return false; }
    public ThirdPartTemplate getThirdPartTemplate() { return null; }
    public ValueInfo getValueInfo(String p0) { return null; }
}
