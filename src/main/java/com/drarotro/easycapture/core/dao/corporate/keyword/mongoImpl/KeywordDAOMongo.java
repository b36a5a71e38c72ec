package com.drarotro.easycapture.core.dao.corporate.keyword.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.corporate.keyword.KeywordDAO;
import com.drarotro.easycapture.core.model.part.keyword.Keywords;

public class KeywordDAOMongo implements com.drarotro.easycapture.core.dao.corporate.keyword.KeywordDAO {
    public Keywords getKeywordsByBuyerId(String p0) { return null; }
}
