package com.drarotro.easycapture.core.dao.user;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.users.Group;

public interface GroupDAO {
    Iterable<Group> getGroups();
    void save(Group p0);
    void remove(String id);
}
