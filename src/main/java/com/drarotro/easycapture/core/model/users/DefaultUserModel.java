package com.drarotro.easycapture.core.model.users;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class DefaultUserModel {
    public DefaultUserModel() { }
    public Iterable<Group> getGroups() { return null; }
    public Iterable<User> getUsers() { return null; }
}
