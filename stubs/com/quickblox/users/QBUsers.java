/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: the users
 * registered with each application, and signing in and up.
 */
package com.quickblox.users;

import com.quickblox.core.Answer;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Users live in a static map for the life of the process, so each start begins with no registered
 * users and ids from 1.
 */
public class QBUsers {
    private static final Map<String, QBUser> registered = new HashMap<String, QBUser>();
    private static int lastId;

    public static void signIn(QBUser user, QBEntityCallback<QBUser> callback) {
        QBUser found = registered.get(key(user));
        if (found == null || !found.getPassword().equals(user.getPassword())) {
            Answer.error(callback, "Unauthorized");
        } else {
            QBUser signedIn = new QBUser(found.getLogin(), found.getPassword());
            signedIn.setId(found.getId());
            signedIn.setFullName(found.getFullName());
            BaseService.getBaseService().setUser(signedIn);
            Answer.success(callback, signedIn);
        }
    }

    public static void signUpSignInTask(QBUser user, QBEntityCallback<QBUser> callback) {
        if (registered.containsKey(key(user))) {
            Answer.error(callback, "login has already been taken");
            return;
        }
        QBUser created = new QBUser(user.getLogin(), user.getPassword());
        created.setId(++lastId);
        created.setFullName(user.getFullName());
        registered.put(key(user), created);
        signIn(user, callback);
    }

    private static String key(QBUser user) {
        return QBSettings.getInstance().getApplicationId() + "/" + user.getLogin();
    }
}
