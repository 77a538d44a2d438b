/*
 * Stand-in for the Freshchat SDK (named in the README): the chat user's details, in memory.
 */
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    public String firstName;
    public String email;
    public String phoneCountryCode;
    public String phone;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }
}
