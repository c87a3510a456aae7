/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: the keys of
 * the application that sessions and users belong to.
 */
package com.quickblox.core;

import android.content.Context;

public class QBSettings {
    private static QBSettings instance;
    private String applicationId;

    public static QBSettings getInstance() {
        if (instance == null)
            instance = new QBSettings();
        return instance;
    }

    public QBSettings init(Context context, String applicationId, String authKey, String authSecret) {
        this.applicationId = applicationId;
        return this;
    }

    public QBSettings setAccountKey(String accountKey) {
        return this;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
