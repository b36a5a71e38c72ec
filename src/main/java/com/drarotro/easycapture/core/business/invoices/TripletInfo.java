package com.drarotro.easycapture.core.business.invoices;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class TripletInfo {
    public FrIndexInfo AMOUNT_EX_VAT_INDEX;
    public FrIndexInfo VAT_AMOUNT_INDEX;
    public FrIndexInfo VAT_RATE_INDEX;
}
