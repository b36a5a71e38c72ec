package com.drarotro.easycapture.core.business.document.builder;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class ElementsProcessor {
}
