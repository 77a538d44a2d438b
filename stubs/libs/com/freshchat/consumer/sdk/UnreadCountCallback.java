/*
 * Stand-in for the Freshchat SDK (named in the README): receives the unread message count.
 */
package com.freshchat.consumer.sdk;

public interface UnreadCountCallback {
    void onResult(FreshchatCallbackStatus status, int unreadCount);
}
