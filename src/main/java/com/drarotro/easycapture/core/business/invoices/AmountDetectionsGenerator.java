package com.drarotro.easycapture.core.business.invoices;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.common.utils.Configuration;
import com.drarotro.common.utils.InvoiceType;
import com.drarotro.easycapture.core.model.docData.DocIndexes;
import com.drarotro.easycapture.core.model.docData.PairValue;
import com.drarotro.easycapture.core.model.docData.ParsedDetection;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.template.Template;

public class AmountDetectionsGenerator {
    public AmountDetectionIndexes getEmptyTriplet() { return null; }
    public List<AmountDetectionIndexes> generateDetections(RPage p0, List<ParsedDetection> amountExVat, List<ParsedDetection> vatRate, List<ParsedDetection> vatAmount, List<ParsedDetection> amountInclVat, List<Double> vatRates, Template p6, InvoiceType p7, Configuration p8) { return null; }
    public List<AmountDetectionIndexes> findTripletWhitoutExVAT(List<ParsedDetection> vatRate, List<ParsedDetection> vatAmount, List<ParsedDetection> amountInclVat) { return null; }
    public List<AmountDetectionIndexes> findTripletWhitoutVatAmount(List<ParsedDetection> vatRate, List<ParsedDetection> amountExVat, List<ParsedDetection> amountInclVat) { return null; }
    public List<AmountDetectionIndexes> findTripletWhitoutTTCAmount(List<ParsedDetection> vatRate, List<ParsedDetection> amountExVat, List<ParsedDetection> vatAmount) { return null; }
    public List<AmountDetectionIndexes> findTripletWhitoutRateTVA(List<ParsedDetection> amountExVat, List<ParsedDetection> vatAmount, List<ParsedDetection> amountInclVat, Template p3) { return null; }
    public List<AmountDetectionIndexes> findTripletWhitoutAllVATValues(List<ParsedDetection> amountExVat, List<ParsedDetection> amountInclVat, Template p2) { return null; }
    public static DocIndexes removeRedundantWithRectValues(DocIndexes p0) { return null; }
    public static Collection<AmountDetectionIndexes> reduceOrderDetections(List<AmountDetectionIndexes> p0) { return null; }
    public static List<PairValue> filterParsableValues(DocIndexes p0) { return null; }
    public static List<PairValue> removeRedundantValues(List<PairValue> p0) { return null; }
    public static boolean alignedRects(List<Rectangle> p0) { return false; }
}
