/*
 * Stand-in for the Firebase Realtime Database SDK (its server can't be had here), kept in memory,
 * with the shortened names the app calls: an error;
 * b() is its message.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
