/*
 * Outcome of taking a licence seat, as returned by ClientSessions.increaseNbClient.
 */
package com.drarotro.common;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public enum LicenceResult {
    INVALID_USER, INVALID_LICENCE, NO_LICENCE, OK, TOO_MANY_CONNECTION;
}
