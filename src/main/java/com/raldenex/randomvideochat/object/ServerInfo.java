/*
 * Plain data holder for one chat server's credentials and the type number of the backend that
 * stores its users. ChatServiceTest builds one with the four-string constructor, sets the type and
 * saves it as a table row, and the chat setup then uses that row's app id instead of the default
 * one.
 */
package com.raldenex.randomvideochat.object;

/**
 * Row of the "ServerInfo" table: the keys of one chat server and the backend that stores its
 * users (see ThirdPartyManager.ThirdParty).
 */
public class ServerInfo {
    private String appId;
    private String authKey;
    private String authSecret;
    private String accountKey;
    /**
     * Kept as a bare int with no range check here; it stays 0 when only the four-string
     * constructor is used.
     */
    private int thirdPartyType;

    public ServerInfo() {
    }

    public ServerInfo(String appId, String authKey, String authSecret, String accountKey) {
        this.appId = appId;
        this.authKey = authKey;
        this.authSecret = authSecret;
        this.accountKey = accountKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getAuthSecret() {
        return authSecret;
    }

    public void setAuthSecret(String authSecret) {
        this.authSecret = authSecret;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public int getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(int thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }
}
