/*
 * Stand-in for the WebEngage Android SDK (named in the README): analytics. Tracked events (with a
 * copy of their attributes) and the screen the app last navigated to are kept in memory.
 */
package com.webengage.sdk.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Analytics {
    private final List<Event> mEvents = new ArrayList<>();
    private String mScreenName;
    private Map<String, Object> mScreenData = new HashMap<>();

    Analytics() {
    }

    public static class Event {
        public final String name;
        public final Map<String, Object> attributes;

        Event(String name, Map<String, Object> attributes) {
            this.name = name;
            this.attributes = attributes;
        }
    }

    public void track(String eventName) {
        track(eventName, new HashMap<String, Object>());
    }

    public synchronized void track(String eventName, Map<String, Object> attributes) {
        mEvents.add(new Event(eventName, new HashMap<>(attributes)));
    }

    public synchronized void setScreenData(Map<String, Object> screenData) {
        mScreenData = new HashMap<>(screenData);
    }

    public synchronized void screenNavigated(String screenName, Map<String, Object> screenData) {
        mScreenName = screenName;
        mScreenData = new HashMap<>(screenData);
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(mEvents);
    }

    public synchronized String getScreenName() {
        return mScreenName;
    }

    public synchronized Map<String, Object> getScreenData() {
        return new HashMap<>(mScreenData);
    }
}
