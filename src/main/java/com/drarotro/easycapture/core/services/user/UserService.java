package com.drarotro.easycapture.core.services.user;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.users.User;

public class UserService {
    public User checkUserAuthentication(String login, String password) { return null; }
}
