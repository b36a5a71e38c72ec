package com.drarotro.easycapture.core.dao.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.output.dms.DMSConfig;

public interface DMSConfigDAO {
    DMSConfig getDMSConfig();
    void save(DMSConfig p0);
}
