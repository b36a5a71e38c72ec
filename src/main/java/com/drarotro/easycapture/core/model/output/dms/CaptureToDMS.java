package com.drarotro.easycapture.core.model.output.dms;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.bean.DocIndexType;

public class CaptureToDMS {
    public String getIdCaptureField() { return null; }
    public String getNameDMSMetadata() { return null; }
    public DocIndexType getType() { return null; }
}
