package com.drarotro.easycapture.core.model.output.dms;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.template.DocumentType;

public class DMSConfig {
    public DMSConfig() { }
    public void setAddress(String p0) { }
    public void setPort(String p0) { }
    public void setProtocol(String p0) { }
    public void setLogin(String p0) { }
    public void setPassword(String p0) { }
    public void setCanValidate(boolean p0) { }
    public void addDmsType(DMSType p0) { }
    public void resetCaptureToDMSes(DocumentType p0) { }
    public void addCaptureToDMSes(List<CaptureToDMS> p0) { }
    public boolean isCanValidate() { return false; }
    public List<CaptureToDMS> getCaptureToDMSes() { return null; }
}
