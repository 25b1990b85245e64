/*
 * Holds the outcome of one request. The status is -1 and the body empty until RequestTask parses a
 * reply; the status is then the number on the reply's first line.
 */
package com.netease.account.request;

public final class Response {
    private int status = -1;
    private long timestamp = 0;
    private String body = "";

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getBody() {
        return body;
    }
}
