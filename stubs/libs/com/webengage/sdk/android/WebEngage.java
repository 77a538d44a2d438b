/*
 * Stand-in for the WebEngage Android SDK (named in the README). Nothing is sent anywhere: the
 * user, the events, the push token and the received messages are kept in memory, where tests
 * can read them.
 */
package com.webengage.sdk.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebEngage {
    private static final WebEngage sInstance = new WebEngage();

    private final User mUser = new User();
    private final Analytics mAnalytics = new Analytics();
    private final List<Map<String, String>> mReceived = new ArrayList<>();
    private String mRegistrationId;

    private WebEngage() {
    }

    public static WebEngage get() {
        return sInstance;
    }

    public User user() {
        return mUser;
    }

    public Analytics analytics() {
        return mAnalytics;
    }

    public synchronized void setRegistrationID(String registrationId) {
        mRegistrationId = registrationId;
    }

    public synchronized String getRegistrationID() {
        return mRegistrationId;
    }

    /** Keeps a copy of each push payload handed over. */
    public synchronized void receive(Map<String, String> data) {
        mReceived.add(new HashMap<>(data));
    }

    public synchronized List<Map<String, String>> getReceivedMessages() {
        return new ArrayList<>(mReceived);
    }
}
