/*
 * Stand-in for the Firebase Realtime Database SDK (its server can't be had here), kept in memory:
 * hears a node's value.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
