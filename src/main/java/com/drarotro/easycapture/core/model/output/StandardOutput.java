package com.drarotro.easycapture.core.model.output;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class StandardOutput {
    // NAME INVENTED (never named in the first commit): switched on with case FOLDER / case DMS.
    public enum OUTPUT_TYPE {
        FOLDER, DMS;
    }
    public StandardOutput() { }
    public OUTPUT_TYPE getOutputType() { return null; }
}
