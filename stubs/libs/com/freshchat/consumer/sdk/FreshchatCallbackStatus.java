/*
 * Stand-in for the Freshchat SDK (named in the README): the status an async answer carries.
 */
package com.freshchat.consumer.sdk;

public enum FreshchatCallbackStatus {
    SUCCESS
}
