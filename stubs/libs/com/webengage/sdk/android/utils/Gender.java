/*
 * Stand-in for the WebEngage Android SDK (named in the README): the genders a user profile takes.
 */
package com.webengage.sdk.android.utils;

public enum Gender {
    MALE, FEMALE, OTHER
}
