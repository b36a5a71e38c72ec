package com.drarotro.common.utils;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class ConfigurationFactory {
    public static ConfigurationFactory getInstance() { return null; }
    public com.drarotro.common.utils.Configuration getConfiguration() { return null; }
    public String getOutputConfFileInClasspath() { return null; }
    public Configuration getConfWithEnv(String p0) { return null; }
    public File getBaseConfigPath() { return null; }
    public void setEnvironnement(play.Configuration p0, play.Environment p1) { }
}
