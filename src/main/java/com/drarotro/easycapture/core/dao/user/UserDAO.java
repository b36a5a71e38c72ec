package com.drarotro.easycapture.core.dao.user;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.users.User;

public interface UserDAO {
    User getUserByID(String p0);
    Iterable<User> getUsers();
    void save(User p0);
    Iterable<User> getUsersInGroup(String groupId);
    void deleteUser(String userId);
}
