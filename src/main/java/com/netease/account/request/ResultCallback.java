/*
 * Receives the Response of a finished or cancelled RequestTask.
 */
package com.netease.account.request;

public interface ResultCallback {
	void onResult(Response response);
}
