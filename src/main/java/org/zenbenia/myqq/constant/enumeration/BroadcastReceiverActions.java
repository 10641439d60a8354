/*
 * Action strings for broadcasts about registration changes and about messages being sent, received
 * or read, or a chat being duplicated.
 */
package org.zenbenia.myqq.constant.enumeration;

public final class BroadcastReceiverActions {
    public static final String authRegistered = "AUTH_REGISTERED";
    public static final String authUnregistered = "AUTH_UNREGISTERED";
    public static final String messageSent = "MESSAGE_SENT";
    public static final String messageReceived = "MESSAGE_RECEIVED";
    public static final String messageRead = "MESSAGE_READ";
    public static final String chatReduplicated = "CHAT_REDUPLICATED";
}
