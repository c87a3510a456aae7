/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: the current
 * session: its token, when it expires, and the user signed in with it.
 */
package com.quickblox.core.server;

import com.quickblox.users.model.QBUser;

import java.util.Date;

public class BaseService {
    private static BaseService baseService;
    private String token;
    private Date tokenExpirationDate;
    private QBUser user;

    public static BaseService getBaseService() {
        if (baseService == null)
            baseService = new BaseService();
        return baseService;
    }

    public void setToken(String token, Date tokenExpirationDate) {
        this.token = token;
        this.tokenExpirationDate = tokenExpirationDate;
        user = null;
    }

    public String getToken() {
        return token;
    }

    public Date getTokenExpirationDate() {
        return tokenExpirationDate;
    }

    public QBUser getUser() {
        return user;
    }

    public void setUser(QBUser user) {
        this.user = user;
    }
}
