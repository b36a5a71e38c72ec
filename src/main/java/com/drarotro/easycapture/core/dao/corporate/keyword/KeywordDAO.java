package com.drarotro.easycapture.core.dao.corporate.keyword;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.part.keyword.Keywords;

public interface KeywordDAO {
    Keywords getKeywordsByBuyerId(String p0);
}
