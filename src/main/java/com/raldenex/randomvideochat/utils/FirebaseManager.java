/*
 * Connects the app to Firebase Realtime Database for three things: a server clock estimate, a
 * shared integer app event, and the current user's XUser entry. The constructor starts two value
 * listeners. The clock offset is read once, while the AppEvent value is tracked as long as its
 * listener stays attached. getServerTime and getAppEvent return what the listeners last stored, so
 * both give defaults until the first callbacks arrive. createUser and deleteAccount write or
 * remove the user under XUser, keyed by userId.
 */
package com.raldenex.randomvideochat.utils;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.raldenex.randomvideochat.object.AppEvent;
import com.raldenex.randomvideochat.object.XUser;

public class FirebaseManager {

    /**
     * Lazily created; the first caller's Context is kept, and creating the instance attaches both
     * listeners.
     */
    public static FirebaseManager getInstance(Context context){
        if(instance == null){
            instance = new FirebaseManager(context);
        }
        return instance;
    }

    private static FirebaseManager instance;

    private Context context;
    private DatabaseReference serverTimeRef;
    private DatabaseReference appEventRef;

    public FirebaseManager(Context context){
        this.context = context;
        serverTimeRef = FirebaseDatabase
                .getInstance()
                .getReference(".info/serverTimeOffset");
        appEventRef = FirebaseDatabase
                .getInstance()
                .getReference("AppEvent");
        listenServerTime();
        registerListeners();
    }

    /**
     * Removing the listener first keeps repeated calls from attaching it twice. This also lets
     * event updates resume after removeListeners.
     */
    public void registerListeners(){
        appEventRef.removeEventListener(appEventListener);
        appEventRef.addValueEventListener(appEventListener);
    }

    /**
     * Stays 0 until the first AppEvent snapshot arrives.
     */
    private int latestEvent = 0;
    ValueEventListener appEventListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A missing AppEvent node keeps the last value.
            AppEvent appEvent = dataSnapshot.getValue(AppEvent.class);
            if (appEvent != null)
                latestEvent = appEvent.getEvent();
        }

        @Override
        public void onCancelled(DatabaseError error) {
            AppLog.logDebug("appEventListener was cancelled");
        }
    };

    /**
     * Milliseconds added to the local clock to estimate server time; 0 until the offset is read.
     */
    private double serverTimeOffset = 0;
    private void listenServerTime(){
        serverTimeRef.addValueEventListener(serverTimeListener);
    }

    ValueEventListener serverTimeListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            serverTimeOffset = dataSnapshot.getValue(Double.class);
            // the offset is read once, then the listener detaches itself
            serverTimeRef.removeEventListener(this);
        }

        @Override
        public void onCancelled(DatabaseError error) {
            AppLog.logDebug("listenServerTime was cancelled");
        }
    };

    public int getAppEvent(){
        return latestEvent;
    }

    public double getServerTime(){
        // Example: a local clock of 1000000 ms and an offset of -250 give 999750.
        double estimatedServerTimeMs = System.currentTimeMillis() + serverTimeOffset;
        return estimatedServerTimeMs;
    }

    public void deleteAccount(){
        final XUser currentUser = PreferenceStore.getInstance(context).getCurrentUser();

        if(currentUser == null || currentUser.getUserId() == null){
            return;
        }

        // The removal is not awaited and its outcome is not checked.
        FirebaseDatabase.getInstance().getReference().child("XUser").child(currentUser.getUserId()).removeValue();
    }

    public void createUser(){
        AppLog.logDebug("createUser()!");
        final XUser currentUser = PreferenceStore.getInstance(context).getCurrentUser();
        if(currentUser == null || currentUser.getQbUserId() == null){
            return;
        }
        // userId is replaced with the device-derived id before it becomes the key, so on a device
        // whose ids can be read, repeated calls write the same entry.
        currentUser.setUserId(DeviceUtils.getDeviceUuid(context));
        // ServerValue.TIMESTAMP is a placeholder that the database replaces with its own time when
        // it writes.
        currentUser.setCreatedAtFB(ServerValue.TIMESTAMP);

        FirebaseDatabase.getInstance().getReference().child("XUser").child(currentUser.getUserId())
                .setValue(currentUser, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference reference) {
                AppLog.logDebug("updateExistProfile " + error + " - "  + reference);
                if(error == null){
                    AppLog.logDebug("createUser success");
                    // The local copy, carrying the new userId, is saved only after the write
                    // succeeds.
                    PreferenceStore.getInstance(context).saveCurrentUser(currentUser);
                }else{
                    AppLog.logDebug("createUser error " + error.getMessage());
                }
            }
        });
    }

    /**
     * The server time listener may already have removed itself; removing it again has no effect.
     */
    public void removeListeners(){
        if(serverTimeRef != null && serverTimeListener != null){
            serverTimeRef.removeEventListener(serverTimeListener);
        }
        if(appEventRef != null && appEventListener != null){
            appEventRef.removeEventListener(appEventListener);
        }
    }


}
