/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: a chat message.
 */
package com.quickblox.chat.model;

public class QBChatMessage {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
