/*
 * Stand-in for the Firebase Realtime Database SDK (its server can't be had here), kept in memory:
 * a value that can't be stored or read back.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
