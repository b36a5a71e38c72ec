package com.drarotro.easycapture.core.model.users;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.users.Rights.PageRight;

public class User {
    public enum USER_TYPE {
        DMS;
    }
    public boolean canAccessBuyer(String buyerId) { return false; }
    public String getLogin() { return null; }
    public String getId() { return null; }
    public USER_TYPE getUserType() { return null; }
    public boolean isSystem() { return false; }
    public List<Group> getGroups() { return null; }
    public boolean canAccessPage(PageRight.PAGE_RIGHT p0) { return false; }
    public void removeGroupById(String groupId) { }
    public void addGroup(Group p0) { }
    public void setGroups(List<Group> p0) { }
    public boolean hasPassword() { return false; }
    public void setPassword(String p0) { }
    public String getPassword() { return null; }
    public void changePassword(String p0) { }
    public void setSystem(boolean p0) { }
}
