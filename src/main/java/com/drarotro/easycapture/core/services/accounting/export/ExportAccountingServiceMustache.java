package com.drarotro.easycapture.core.services.accounting.export;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class ExportAccountingServiceMustache {
}
