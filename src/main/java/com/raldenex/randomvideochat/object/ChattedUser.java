/*
 * Keeps a set of integer IDs of users already chatted with and round-trips it through Flexjson
 * JSON, leaving out class metadata.
 */
package com.raldenex.randomvideochat.object;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.util.HashSet;
import java.util.Set;

public class ChattedUser {
    /**
     * Set semantics: a repeated ID is stored once.
     */
    private Set<Integer> chattedUsers=new HashSet<>();

    public Set<Integer> getChattedUsers() {
        return chattedUsers;
    }

    public void setChattedUsers(Set<Integer> chattedUsers) {
        this.chattedUsers = chattedUsers;
    }

    public String toJson() {
        return new JSONSerializer().exclude("*.class").deepSerialize(this);
    }

    public static ChattedUser fromJsonToChattedUsers(String jsonString) {
        return new JSONDeserializer<ChattedUser>().use(null, ChattedUser.class).deserialize(jsonString);
    }
}
