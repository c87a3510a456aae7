/*
 * Stand-in for the Firebase Realtime Database SDK (its server can't be had here), kept in memory:
 * an error and its message.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
