package com.drarotro.easycapture.core.dao.user.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.user.UserDAO;
import com.drarotro.easycapture.core.model.users.User;

public class UserDAOmongoImpl implements com.drarotro.easycapture.core.dao.user.UserDAO {
    public User getUserByID(String p0) { return null; }
    public Iterable<User> getUsers() { return null; }
    public void save(User p0) { }
    public Iterable<User> getUsersInGroup(String groupId) { return null; }
    public void deleteUser(String userId) { }
}
