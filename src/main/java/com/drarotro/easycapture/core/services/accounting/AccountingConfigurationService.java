package com.drarotro.easycapture.core.services.accounting;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.accounting.configuration.GeneralAccountingConfiguration;

public class AccountingConfigurationService {
    public GeneralAccountingConfiguration getDefaultConfig() { return null; }
}
