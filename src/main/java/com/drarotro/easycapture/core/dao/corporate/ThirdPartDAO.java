package com.drarotro.easycapture.core.dao.corporate;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.part.ThirdPart;

public interface ThirdPartDAO {
    ThirdPart getThirdPartByID(String p0);
}
