/*
 * User record that links a user ID with a QuickBlox user ID, a server ID and an object ID, and
 * carries a Firebase creation timestamp. The constructor sets createdAtFB to Firebase's
 * server-timestamp placeholder, which the database replaces with server time when the object is
 * written. objectId is marked @Exclude, so the Firebase mapping neither reads nor writes it.
 */
package com.raldenex.randomvideochat.object;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.google.gson.annotations.Expose;

import weborb.service.ExcludeProperty;

/**
 * Leaves createdAtFB out of weborb serialization, so that placeholder object goes only to
 * Firebase.
 */
@ExcludeProperty(propertyName = "createdAtFB")
public class XUser {
    /**
     * Must match the field name createdAtFB for queries on that field to work.
     */
    public static final transient String FIREBASE_CREATED_AT_FIELD = "createdAtFB";
    public static final transient String TABLE_NAME ="XUser";
    private String userId;
    private Integer qbUserId;
    /**
     * Object instead of long, because it holds the placeholder map before the write and the
     * resolved value after it.
     */
    private @Expose Object createdAtFB;
    private String qbServerId;
    private String objectId;

    public XUser(){
        createdAtFB= ServerValue.TIMESTAMP;
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getQbUserId() {
        return qbUserId;
    }

    public void setQbUserId(Integer qbUserId) {
        this.qbUserId = qbUserId;
    }

    public String getQbServerId() {
        return qbServerId;
    }

    public void setQbServerId(String qbServerId) {
        this.qbServerId = qbServerId;
    }

    public Object getCreatedAtFB() {
        return createdAtFB;
    }

    public void setCreatedAtFB(Object createdAtFB) {
        this.createdAtFB = createdAtFB;
    }

    /**
     * Keeps objectId out of the Firebase database mapping in both directions.
     */
    @Exclude
    public String getObjectId() {
        return objectId;
    }

    @Exclude
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
