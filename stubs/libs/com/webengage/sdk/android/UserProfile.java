/*
 * Stand-in for the WebEngage Android SDK (named in the README): a profile built with the Builder.
 * The app builds it with no fields, so it carries none.
 */
package com.webengage.sdk.android;

public class UserProfile {

    private UserProfile() {
    }

    public static class Builder {
        public UserProfile build() {
            return new UserProfile();
        }
    }
}
