/*
 * Chat message model: the sender's numeric and string IDs, a message ID, name, content, creation
 * time and a type tag that decides how content is read. Messages travel as Flexjson JSON without
 * class metadata. The two-argument constructor is the one that assigns a message ID; the
 * no-argument one exists for deserialization and leaves the ID null.
 */
package com.raldenex.randomvideochat.object;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.util.Collection;
import java.util.Date;

public class MessageContent {

    /**
     * The type tag for each message; the constant names are serialized as the enum value, so
     * renaming or reordering one changes what peers receive.
     */
    public enum MsgType{
        TEXT,IMAGE,UPDATE_INFO,SEND_TYPING,SEND_STOP_TYPING,CHAT_VIDEO_REQUEST, SAY_HI_REQUEST,ONLINE,OFFLINE,CHECK_BLOCK,SLOT2,
        SLOT3,CHECK_FRIEND_ONLINE,CHECK_USER_ONLINE,FRIEND_ONLINE,USER_ONLINE,ADD_GROUP,UPDATE_GROUP_INFO,SLOT4,REJECT_VIDEO_CALL,
        SLOT5,MESSAGE_STATE_DILIVER,VIDEO
    }

    private String fromPUserID;
    private Long messageID;
    private Integer fromUserID;
    private String name;
    private String content;
    /**
     * Stays 0 unless setCreateAt is called.
     */
    private long createAt=0;
    private MsgType msgType;
    public MessageContent(){

    }
    public MessageContent(Integer fromUserID, String fromPUserID){
        this.fromPUserID=fromPUserID;
        this.fromUserID=fromUserID;
        // The current time in milliseconds plus the sender's ID, so two senders at the same
        // millisecond get different IDs; a null fromUserID throws NullPointerException here.
        messageID=new Date().getTime()+fromUserID.intValue();
    }

    public String getFromPUserID() {
        return fromPUserID;
    }

    public void setFromPUserID(String fromPUserID) {
        this.fromPUserID = fromPUserID;
    }

    public Long getMessageID() {
        return messageID;
    }

    public void setMessageID(Long messageID) {
        this.messageID = messageID;
    }

    public Integer getFromUserID() {
        return fromUserID;
    }

    public void setFromUserID(Integer fromUserID) {
        this.fromUserID = fromUserID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String toJson() {
        return new JSONSerializer().exclude("*.class").deepSerialize(this);
    }

    /**
     * Returns null instead of throwing when the JSON can't be parsed, so callers must check for
     * null.
     */
    public static MessageContent fromJsonToMessageContent(String jsonString) {
        MessageContent messageContent=null;
        try {
            messageContent= new JSONDeserializer<MessageContent>().use(null, MessageContent.class).deserialize(jsonString);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return messageContent;
    }

    /**
     * Serializes a whole collection as one JSON array, leaving out class metadata.
     */
    public static String toJsonArray(Collection<MessageContent> messageContents) {
        return new JSONSerializer().exclude("*.class").deepSerialize(messageContents);
    }

}
