package com.drarotro.easycapture.core.dao.corporate.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.corporate.ThirdPartDAO;
import com.drarotro.easycapture.core.model.part.ThirdPart;

public class ThirdPartDAOMongo implements com.drarotro.easycapture.core.dao.corporate.ThirdPartDAO {
    public ThirdPart getThirdPartByID(String p0) { return null; }
}
