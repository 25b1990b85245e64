package com.netease.account.http;

/** A request to the account service: a POST of its body bytes, or a GET. */
public abstract class Request {
    protected String url;
    protected String charset = "utf-8";

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGetMethod() {
        return false;
    }

    public abstract byte[] getBodyBytes();

    public abstract String getBodyString();

    public boolean isGzipped() {
        return false;
    }
}
