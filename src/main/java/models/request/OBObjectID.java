package models.request;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class OBObjectID implements play.mvc.PathBindable<OBObjectID> {
    public OBObjectID() { }
    public org.bson.types.ObjectId getObjectId() { return null; }
    public String getId() { return null; }
    public OBObjectID bind(String key, String txt) { return null; }
    public String unbind(String key) { return null; }
    public String javascriptUnbind() { return null; }
}
