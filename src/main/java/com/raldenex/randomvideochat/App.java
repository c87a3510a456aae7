package com.raldenex.randomvideochat;

import android.app.Application;

import com.quickblox.users.model.QBUser;

/**
 * Holds the QuickBlox user that ChatService signed in.
 */
public class App extends Application {
    private QBUser qbUser;

    /**
     * Replaces the held user on every call; passing null clears it.
     */
    public void setQbUser(QBUser qbUser) {
        this.qbUser = qbUser;
    }
}
