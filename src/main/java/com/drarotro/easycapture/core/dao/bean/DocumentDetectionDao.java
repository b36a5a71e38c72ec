package com.drarotro.easycapture.core.dao.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.rdocument.RPage;

public interface DocumentDetectionDao {
    void save(RPage p0);
}
