package models.request;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class CaptureError {
    public enum ERROR_TYPE {
        MONGODB_CONNEXION_REFUSED;
    }
    public CaptureError(String message, CaptureError.ERROR_TYPE type) { }
}
