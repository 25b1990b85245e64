/*
 * Checked error for a reply whose HTTP status isn't 200; its message names that status.
 */
package com.netease.account.http;

public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
