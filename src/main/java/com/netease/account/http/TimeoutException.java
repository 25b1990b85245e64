/*
 * Checked error for a socket timeout, carrying the timeout's message.
 */
package com.netease.account.http;

public class TimeoutException extends Exception {

    public TimeoutException(String message) {
        super(message);
    }
}
