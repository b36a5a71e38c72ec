package com.drarotro.easycapture.core.model.licence;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class LicenceInfo {
    public LicenceInfo() { }
    public boolean checkIsValid() { return false; }
    public String getActivationKey() { return null; }
}
