package com.drarotro.easycapture.core.services.accounting.export;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class AccountingExportService {
    // NAME INVENTED (never named in the first commit): switched on with these two constants.
    public enum EXPORT_TYPE {
        FILE_SERVER_GENERATED, CLIENT_EXPORT;
    }
    public EXPORT_TYPE getExportType() { return null; }
}
