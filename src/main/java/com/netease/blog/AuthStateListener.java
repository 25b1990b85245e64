/*
 * Receives ready and failed state callbacks and ignores both; it only keeps the URSAuthUtils
 * instance it was built with.
 */
package com.netease.blog;

import com.netease.a.callback.StateListener;

final class AuthStateListener implements StateListener {

    final URSAuthUtils authUtils;

    AuthStateListener(URSAuthUtils urs) {
        this.authUtils = urs;
    }

    @Override
    public final void onFailed() {
    }

    @Override
    public final void onReady() {
    }

}
