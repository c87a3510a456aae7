/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: the chat
 * connection of this device. A user signed in through QBUsers logs in; messages sent to the user
 * logged in here are delivered here.
 */
package com.quickblox.chat;

import android.content.Context;

import com.quickblox.core.Answer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * No server connection is made: login only checks the id and password against the user QBUsers
 * signed in.
 */
public class QBChatService {
    private static QBChatService instance;
    private final QBPrivateChatManager privateChatManager = new QBPrivateChatManager(this);
    private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
    private QBUser user;

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void init(Context context) {
        instance = new QBChatService();
    }

    /**
     * Does nothing; QuickBlox turns on debug logging.
     */
    public static void setDebugEnabled(boolean enabled) {
    }

    public static QBChatService getInstance() {
        return instance;
    }

    public void login(QBUser qbUser, QBEntityCallback callback) {
        QBUser signedIn = BaseService.getBaseService().getUser();
        if (user != null) {
            Answer.error(callback, "You have already logged in chat");
        } else if (signedIn == null || !signedIn.getId().equals(qbUser.getId())
                || !signedIn.getPassword().equals(qbUser.getPassword())) {
            Answer.error(callback, "Unauthorized");
        } else {
            user = qbUser;
            Answer.success(callback, null);
        }
    }

    public void logout(QBEntityCallback<Void> callback) {
        close();
        Answer.success(callback, null);
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    QBUser getUser() {
        return user;
    }

    public void destroy() {
        close();
        if (instance == this)
            instance = null;
    }

    private void close() {
        if (user != null) {
            user = null;
            for (ConnectionListener listener : new ArrayList<ConnectionListener>(connectionListeners))
                listener.connectionClosed();
        }
    }

    /**
     * Ignored: there is no connection to restore.
     */
    public void setReconnectionAllowed(boolean allowed) {
    }

    /**
     * Sends no presence, where QuickBlox sends one at each interval.
     */
    public void startAutoSendPresence(int intervalSeconds) {
    }

    public void stopAutoSendPresence() {
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public QBPrivateChatManager getPrivateChatManager() {
        return privateChatManager;
    }
}
