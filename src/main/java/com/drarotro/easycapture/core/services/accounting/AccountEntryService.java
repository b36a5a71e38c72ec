package com.drarotro.easycapture.core.services.accounting;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class AccountEntryService {
    public long getNbUnexportedEntriesByBuyer(ObjectId buyerId) { return 0; }
}
