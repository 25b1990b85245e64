/*
 * Listener with one callback for a ready outcome and one for failure.
 */
package com.netease.a.callback;

public interface StateListener {
	public void onReady();
	public void onFailed();
}
