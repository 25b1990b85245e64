/*
 * Checked error for a failed connection that isn't a timeout; it carries the cause's message.
 */
package com.netease.account.http;

public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
