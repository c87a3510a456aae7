/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: opens a
 * session that expires two hours later.
 */
package com.quickblox.auth;

import com.quickblox.auth.model.QBSession;
import com.quickblox.core.Answer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.server.BaseService;

import java.util.Date;
import java.util.UUID;

public class QBAuth {
    private static final long SESSION_LIFETIME_MS = 2 * 60 * 60 * 1000L;

    public static void createSession(QBEntityCallback<QBSession> callback) {
        String token = UUID.randomUUID().toString();
        BaseService.getBaseService().setToken(token, new Date(System.currentTimeMillis() + SESSION_LIFETIME_MS));
        Answer.success(callback, new QBSession(token));
    }
}
