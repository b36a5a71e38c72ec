package com.drarotro.easycapture.core.accounting.imports;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class AccountsTemplateImportXML extends AccountsTemplateImport {
}
