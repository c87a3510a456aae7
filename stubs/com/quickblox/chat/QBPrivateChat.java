/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: a chat with
 * one participant. A message sent reaches that participant when it is logged in on this device's
 * chat connection.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.Answer;

import org.jivesoftware.smack.SmackException;

import java.util.ArrayList;
import java.util.List;

public class QBPrivateChat {
    private final QBChatService service;
    private final Integer participantId;
    private final List<QBMessageListener<QBPrivateChat>> listeners = new ArrayList<QBMessageListener<QBPrivateChat>>();

    QBPrivateChat(QBChatService service, Integer participantId) {
        this.service = service;
        this.participantId = participantId;
    }

    public void addMessageListener(QBMessageListener<QBPrivateChat> listener) {
        listeners.add(listener);
    }

    public void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        if (!service.isLoggedIn())
            throw new SmackException.NotConnectedException();
        final Integer senderId = service.getUser().getId();
        final QBChatMessage sent = new QBChatMessage();
        sent.setBody(message.getBody());
        Answer.later(() -> {
            QBChatService recipient = QBChatService.getInstance();
            if (recipient != null && recipient.isLoggedIn() && participantId.equals(recipient.getUser().getId()))
                recipient.getPrivateChatManager().deliver(senderId, sent);
        });
    }

    void receive(QBChatMessage message) {
        for (QBMessageListener<QBPrivateChat> listener : new ArrayList<QBMessageListener<QBPrivateChat>>(listeners))
            listener.processMessage(this, message);
    }
}
