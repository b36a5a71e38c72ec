package com.drarotro.easycapture.core.accounting.configuration;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.part.Buyer;

public class GeneralAccountingConfiguration {
    public String getId() { return null; }
    public boolean equalsWithBuyerConfig(Buyer buyer) { return false; }
    public ColumnsToDisplay getColumnsToDisplay() { return null; }
}
