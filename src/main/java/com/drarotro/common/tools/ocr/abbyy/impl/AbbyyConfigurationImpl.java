package com.drarotro.common.tools.ocr.abbyy.impl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.common.tools.ocr.abbyy.AbbyyConfiguration;
import com.drarotro.common.utils.Configuration;

public class AbbyyConfigurationImpl implements com.drarotro.common.tools.ocr.abbyy.AbbyyConfiguration {
    public AbbyyConfigurationImpl(com.drarotro.common.tools.ocr.abbyy.AbbyyConfiguration.EnumLoadMethod p0, com.drarotro.common.utils.Configuration p1) { }
}
