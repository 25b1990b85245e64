/*
 * Shows the callback's current errorMessage as a long toast over its activity; LoginCallback posts
 * it through runOnUiThread.
 */
package com.netease.blog;

import android.widget.Toast;

final class LoginToastRunnable implements Runnable {

    final LoginCallback callback;

    LoginToastRunnable(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.authUtils.mActivity, callback.errorMessage, Toast.LENGTH_LONG).show();
    }

}
