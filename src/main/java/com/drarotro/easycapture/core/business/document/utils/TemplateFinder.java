package com.drarotro.easycapture.core.business.document.utils;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.template.Template;

public class TemplateFinder {
    public com.drarotro.easycapture.core.template.Template apply(com.drarotro.easycapture.core.model.rdocument.RDocument p0, com.drarotro.easycapture.core.model.bean.DocumentBean p1) { return null; }
}
