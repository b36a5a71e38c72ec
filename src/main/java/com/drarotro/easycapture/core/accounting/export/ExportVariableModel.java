package com.drarotro.easycapture.core.accounting.export;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class ExportVariableModel {
    public enum CONTEXT_VARIABLE {
        DOCUMENT, BUYER, ENTRY, THIRDPART, FINANCIALPERIOD, LEDGER, ACCOUNT, ANALYTICALBREAKDOWN;
    }
    public ExportVariableModel(String id, String label, String key, ExportVariableModel.CONTEXT_VARIABLE context) { }
}
