package com.drarotro.easycapture.core.accounting.accountingEnvironment;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class FinancialPeriod {
    public boolean isEqualsValues(FinancialPeriod other) { return false; }
    public Date getEndDate() { return null; }
    public Date getStartDate() { return null; }
}
