/*
 * Receives response strings or integer statuses, each tagged with a method name.
 */
package com.netease.a.callback;

public interface ResultCallback {
	public void onResponse(String method,String response);
	public void onStatus(int status, String method);
}
