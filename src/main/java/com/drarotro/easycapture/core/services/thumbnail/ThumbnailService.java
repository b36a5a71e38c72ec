package com.drarotro.easycapture.core.services.thumbnail;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class ThumbnailService {
    public boolean generatePreviews(File pdf, int nbPage, String fileId) { return false; }
}
