package com.drarotro.easycapture.core.dao.user.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.user.RightDAO;

public class RightDAOmongoImpl implements com.drarotro.easycapture.core.dao.user.RightDAO {
}
