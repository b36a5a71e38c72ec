package com.drarotro.easycapture.core.services.document;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;

public class DocumentBeanService {
    public void removeUnnecessaryDataAroundBean(String documentBeanId) { }
    public void removeUnnecessaryDataAroundBean(DocumentBean bean) { }
}
