package com.drarotro.common.tools.pictures;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class PictConvertEngineImpl implements com.drarotro.common.tools.pictures.PictConvertEngine {
}
