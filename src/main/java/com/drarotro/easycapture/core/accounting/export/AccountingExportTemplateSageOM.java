package com.drarotro.easycapture.core.accounting.export;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class AccountingExportTemplateSageOM extends AccountingExportTemplate {
}
