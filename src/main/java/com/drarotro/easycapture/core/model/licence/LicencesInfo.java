package com.drarotro.easycapture.core.model.licence;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class LicencesInfo {
    public String getUidComputer() { return null; }
    public boolean resetFinalCountDown() { return false; }
}
