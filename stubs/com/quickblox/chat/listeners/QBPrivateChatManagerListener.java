/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: hears of each
 * private chat created, here or by an incoming message.
 */
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBPrivateChat;

public interface QBPrivateChatManagerListener {
    void chatCreated(QBPrivateChat chat, boolean createdLocally);
}
