package com.drarotro.easycapture.core.dao.licence;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class LicencesInfoDAOUtil {
    public static boolean increaseNbDoc(LicencesInfoDAO p0) { return false; }
    public static boolean canIncreaseNbDoc(com.drarotro.easycapture.core.dao.licence.LicencesInfoDAO p0) { return false; }
}
