package com.drarotro.easycapture.core.dao.corporate;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.part.Buyer;

public interface BuyerDAO {
    com.drarotro.easycapture.core.model.part.Buyer getBuyerById(String p0);
}
