/*
 * Stand-in for the Freshchat SDK (named in the README): the chat screen, a plain "Chat" text.
 * Declared in the app's manifest.
 */
package com.freshchat.consumer.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView chat = new TextView(this);
        chat.setText("Chat");
        setContentView(chat);
    }
}
