package com.drarotro.easycapture.core.model;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class Autocomplete {
    public enum SearchMode {
        START_WITH;
    }
}
