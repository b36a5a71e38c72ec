package com.drarotro.easycapture.core.model.docData;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class PairValue {
    public Value value;
    public Value marker;
}
