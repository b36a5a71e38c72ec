package com.drarotro.easycapture.core.accounting.accountingEnvironment;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class Ledger {
    // NAME INVENTED (never named in the first commit): callers only use name() / toString().
    public enum LEDGER_TYPE {
    }
    public boolean isEqualsValues(Ledger other) { return false; }
    public String getName() { return null; }
    public LEDGER_TYPE getLedgerType() { return null; }
}
