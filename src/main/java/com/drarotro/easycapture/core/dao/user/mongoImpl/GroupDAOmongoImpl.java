package com.drarotro.easycapture.core.dao.user.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.user.GroupDAO;
import com.drarotro.easycapture.core.model.users.Group;

public class GroupDAOmongoImpl implements com.drarotro.easycapture.core.dao.user.GroupDAO {
    public Iterable<Group> getGroups() { return null; }
    public void save(Group p0) { }
    public void remove(String id) { }
}
