package com.drarotro.easycapture.core.actors;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class LogActor extends akka.actor.UntypedActor {
    public void onReceive(Object message) throws Exception { }
}
