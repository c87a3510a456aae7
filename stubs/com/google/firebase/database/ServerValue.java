/*
 * Stand-in for the Firebase Realtime Database SDK (its server can't be had here), kept in memory:
 * TIMESTAMP stands for the server's time when a value is set.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
