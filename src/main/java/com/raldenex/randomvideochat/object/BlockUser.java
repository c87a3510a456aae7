/*
 * Keeps a set of blocked user ID strings and converts it to and from JSON with Flexjson, either
 * one object or a collection. Class metadata is left out when serializing, so each deserializer
 * names its target type explicitly.
 */
package com.raldenex.randomvideochat.object;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class BlockUser {
    /**
     * A HashSet, so adding the same ID twice keeps one entry; the order is not kept.
     */
    private Set<String> blockUsers=new HashSet<>();

    public Set<String> getBlockUsers() {
        return blockUsers;
    }

    public void setBlockUsers(Set<String> blockUsers) {
        this.blockUsers = blockUsers;
    }

    public String toJson() {
        return new JSONSerializer().exclude("*.class").deepSerialize(this);
    }

    public static BlockUser fromJsonToBlockUser(String jsonString) {
        return new JSONDeserializer<BlockUser>().use(null, BlockUser.class).deserialize(jsonString);
    }

    public static String toJsonArray(Collection<BlockUser> blockUsers) {
        return new JSONSerializer().exclude("*.class").deepSerialize(blockUsers);
    }

    public static Collection<BlockUser> fromJsonArrayToBlockUsers(String jsonString) {
        // The root is read as an ArrayList, and the "values" path makes each element a BlockUser
        // instead of a plain map.
        return new JSONDeserializer<ArrayList<BlockUser>>().use(null, ArrayList.class).use("values", BlockUser.class).deserialize(jsonString);
    }
}
