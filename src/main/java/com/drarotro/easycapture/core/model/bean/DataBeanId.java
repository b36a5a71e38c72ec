package com.drarotro.easycapture.core.model.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.DetectedThirdPart;
import com.drarotro.easycapture.core.model.part.ThirdPart;

public enum DataBeanId {
    ThirdPart, Buyer, DetectedThirdPart, FlatDocumentIndexes;
}
