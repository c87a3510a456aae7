/*
 * Wraps one QuickBlox QBUser so that it can be saved and restored as Flexjson JSON.
 */
package com.raldenex.randomvideochat.object;

import com.quickblox.users.model.QBUser;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

public class CurrentQBUser {
    private QBUser qbUser;

    public QBUser getQbUser() {
        return qbUser;
    }

    public void setQbUser(QBUser qbUser) {
        this.qbUser = qbUser;
    }
    /**
     * Deep serialization also writes the nested QBUser's fields; only the class entries are left
     * out.
     */
    public String toJson() {
        return new JSONSerializer().exclude("*.class").deepSerialize(this);
    }

    public static CurrentQBUser fromJsonToCurrentQBUser(String jsonString) {
        return new JSONDeserializer<CurrentQBUser>().use(null, CurrentQBUser.class).deserialize(jsonString);
    }

}
