package com.drarotro.easycapture.core.services.corporate;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.Autocomplete;
import com.drarotro.easycapture.core.model.part.AThirdPart;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.part.value.DetectedValueInfo;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.DocumentType;

public class ThirdPartService {
    public void updateThirdPartStatusByBuyer(String buyerId, AThirdPart.STATUS_CORPORATE status) { }
    public Object getThirdPartByBuyer(String buyerId, int limit, int page, AThirdPart.THIRD_PART_TYPE p3) { return null; }
    public Object getThirdPartsByAutocomplete(String buyerId, String textToSearch, String nbMax, Autocomplete.SearchMode p3, DocumentType p4) { return null; }
    public ThirdPart addThirdPart(ThirdPart p0) { return null; }
    public boolean removeThirdPart(String thirdPartId) throws java.net.UnknownHostException { return false; }
    public boolean resetCustomizedIndexZone(String templateId, User p1, String thirdPartId) { return false; }
    public boolean resetOneCustomizedIndexZone(String templateId, User p1, String thirdPartId, String indexId) { return false; }
    public ThirdPart getThirdPartById(String p0) { return null; }
    public void saveThirdPart(ThirdPart p0) { }
    public Iterable<ThirdPart> getThirdPartsByBuyerAndDifferentValue(String buyerId, List<DetectedValueInfo> values, AThirdPart.THIRD_PART_TYPE type) { return null; }
}
