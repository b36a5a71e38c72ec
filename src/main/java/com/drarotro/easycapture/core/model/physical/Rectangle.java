package com.drarotro.easycapture.core.model.physical;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class Rectangle {
    public Rectangle(double p0, double p1, double p2, double p3) { }
    public double getY1() { return 0; }
    public double getY2() { return 0; }
}
