/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: a chat error.
 */
package com.quickblox.chat.exception;

public class QBChatException extends Exception {
}
