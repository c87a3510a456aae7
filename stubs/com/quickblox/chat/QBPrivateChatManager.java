/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: the private
 * chats of this connection, one per participant.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Incoming chats come from this process: deliver is called by QBPrivateChat.sendMessage, not by a
 * chat server.
 */
public class QBPrivateChatManager {
    private final QBChatService service;
    private final Map<Integer, QBPrivateChat> chats = new HashMap<Integer, QBPrivateChat>();
    private final List<QBPrivateChatManagerListener> listeners = new ArrayList<QBPrivateChatManagerListener>();

    QBPrivateChatManager(QBChatService service) {
        this.service = service;
    }

    public void addPrivateChatManagerListener(QBPrivateChatManagerListener listener) {
        listeners.add(listener);
    }

    public QBPrivateChat getChat(Integer participantId) {
        return chats.get(participantId);
    }

    public QBPrivateChat createChat(Integer participantId, QBMessageListener<QBPrivateChat> listener) {
        return create(participantId, listener, true);
    }

    private QBPrivateChat create(Integer participantId, QBMessageListener<QBPrivateChat> listener, boolean createdLocally) {
        QBPrivateChat chat = new QBPrivateChat(service, participantId);
        if (listener != null)
            chat.addMessageListener(listener);
        chats.put(participantId, chat);
        for (QBPrivateChatManagerListener managerListener : listeners)
            managerListener.chatCreated(chat, createdLocally);
        return chat;
    }

    void deliver(Integer senderId, QBChatMessage message) {
        QBPrivateChat chat = chats.get(senderId);
        if (chat == null)
            chat = create(senderId, null, false);
        chat.receive(message);
    }
}
