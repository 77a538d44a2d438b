/*
 * Stand-in for the Freshchat SDK (named in the README). The user and the identity are kept in
 * memory; showConversations opens the stand-in's own chat screen (ConversationsActivity). No agent
 * can write to this chat, so no message is ever unread.
 */
package com.freshchat.consumer.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Freshchat {
    private static Freshchat sInstance;

    private FreshchatUser mUser = new FreshchatUser();
    public String externalId;
    public String restoreId;

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Freshchat();
        }
        return sInstance;
    }

    public static void showConversations(Context context) {
        Intent intent = new Intent(context, ConversationsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public synchronized FreshchatUser getUser() {
        return mUser;
    }

    public synchronized void setUser(FreshchatUser user) {
        mUser = user;
    }

    public synchronized void identifyUser(String externalId, String restoreId) {
        this.externalId = externalId;
        this.restoreId = restoreId;
    }

    /** Answers on the main thread, as a chat SDK would after asking its server. */
    public void getUnreadCountAsync(final UnreadCountCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(FreshchatCallbackStatus.SUCCESS, 0);
            }
        });
    }
}
