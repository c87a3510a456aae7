/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: a user.
 */
package com.quickblox.users.model;

/**
 * Holds only id, login, passwords and full name; QuickBlox's user also carries fields such as
 * email and phone.
 */
public class QBUser {
    private Integer id;
    private String login;
    private String password;
    private String oldPassword;
    private String fullName;

    public QBUser() {
    }

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String toString() {
        return "QBUser{id=" + id + ", login=" + login + "}";
    }
}
