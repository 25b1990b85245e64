/*
 * Completes a logout. Session info is cleared whatever the outcome. The listener then gets onReady
 * for status 200, or onFailed for anything else, including -1 for a failed connection and -2 for a
 * cancelled task.
 */
package com.netease.account.login;

import java.net.HttpURLConnection;

import com.netease.a.callback.StateListener;
import com.netease.account.util.Preferences;
import com.netease.account.request.Response;

final class LogoutCallback implements com.netease.account.request.ResultCallback {
    private AccountManager accountManager;
    private final StateListener listener;

    LogoutCallback(AccountManager accountManager, StateListener callback) {
        this.accountManager = accountManager;
        this.listener = callback;
    }

    @Override
    public final void onResult(final Response response) {
        Preferences.clearSessionInfo();
        if (response.getStatus() == HttpURLConnection.HTTP_OK) {
            if (this.listener != null) {
                this.listener.onReady();
            }
        } else if (this.listener != null) {
            this.listener.onFailed();
        }
    }
}
