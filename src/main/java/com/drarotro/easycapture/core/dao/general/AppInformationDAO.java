package com.drarotro.easycapture.core.dao.general;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.general.AppInformation;

public interface AppInformationDAO {
    AppInformation getAppInformation();
    void save(AppInformation p0);
}
