package com.drarotro.easycapture.core.dao.corporate.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.corporate.BuyerDAO;
import com.drarotro.easycapture.core.model.part.Buyer;

public class BuyerDAOMongo implements com.drarotro.easycapture.core.dao.corporate.BuyerDAO {
    public com.drarotro.easycapture.core.model.part.Buyer getBuyerById(String p0) { return null; }
}
