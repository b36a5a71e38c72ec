package com.drarotro.easycapture.core.dao.accounting.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.accounting.GeneralAccountingConfigurationDAO;

public class GeneralAccountingConfigurationDAOMongo implements com.drarotro.easycapture.core.dao.accounting.GeneralAccountingConfigurationDAO {
}
