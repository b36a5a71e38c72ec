package com.drarotro.easycapture.core.business.invoices;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class AmountDetectionIndexes {
    public List<TripletInfo> Triplets;
    public FrIndexInfo AMOUNT_INCLUDING_VAT_INDEX;
}
