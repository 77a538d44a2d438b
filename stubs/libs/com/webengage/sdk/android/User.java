/*
 * Stand-in for the WebEngage Android SDK (named in the README): the user. Each user id has its
 * own attribute map; before login and after logout the attributes go to the anonymous user
 * (id null). The profile setters write the attribute named after them ("Email", "Gender", ...).
 */
package com.webengage.sdk.android;

import com.webengage.sdk.android.utils.Gender;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class User {
    private final Map<String, Map<String, Object>> mProfiles = new HashMap<>();
    private String mUserId;
    private UserProfile mUserProfile;

    User() {
    }

    public synchronized void login(String userId) {
        mUserId = userId;
    }

    public synchronized void logout() {
        mUserId = null;
    }

    public synchronized String getUserId() {
        return mUserId;
    }

    /** The attributes of the current (logged-in or anonymous) user. */
    public synchronized Map<String, Object> getAttributes() {
        return new LinkedHashMap<>(current());
    }

    public synchronized UserProfile getUserProfile() {
        return mUserProfile;
    }

    public synchronized void setUserProfile(UserProfile userProfile) {
        mUserProfile = userProfile;
    }

    public void setEmail(String email) {
        put("Email", email);
    }

    public void setGender(Gender gender) {
        put("Gender", gender);
    }

    public void setPhoneNumber(String phoneNumber) {
        put("PhoneNumber", phoneNumber);
    }

    public void setBirthDate(String birthDate) {
        put("BirthDate", birthDate);
    }

    public void setFirstName(String firstName) {
        put("FirstName", firstName);
    }

    public void setLastName(String lastName) {
        put("LastName", lastName);
    }

    public void setAttribute(String key, String value) {
        put(key, value);
    }

    public void setAttribute(String key, Boolean value) {
        put(key, value);
    }

    public void setAttribute(String key, Integer value) {
        put(key, value);
    }

    public void setAttribute(String key, Long value) {
        put(key, value);
    }

    public void setAttribute(String key, Float value) {
        put(key, value);
    }

    public void setAttribute(String key, Double value) {
        put(key, value);
    }

    public void setAttribute(String key, Date value) {
        put(key, value);
    }

    private synchronized void put(String key, Object value) {
        current().put(key, value);
    }

    private Map<String, Object> current() {
        Map<String, Object> attributes = mProfiles.get(mUserId);
        if (attributes == null) {
            attributes = new LinkedHashMap<>();
            mProfiles.put(mUserId, attributes);
        }
        return attributes;
    }
}
