/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: a session.
 */
package com.quickblox.auth.model;

public class QBSession {
    private final String token;

    public QBSession(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
