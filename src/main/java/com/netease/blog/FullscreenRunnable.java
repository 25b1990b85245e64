/*
 * Runnable that takes the activity window held by an NCustomUtils out of fullscreen mode.
 */
package com.netease.blog;

import android.app.Activity;
import android.view.WindowManager;

final class FullscreenRunnable implements Runnable {

    final NCustomUtils utils;

    FullscreenRunnable(NCustomUtils nCustomUtils) {
        this.utils = nCustomUtils;
    }

    /**
     * setFlags changes only the bits inside the mask, so this clears FLAG_FULLSCREEN and leaves
     * FLAG_FORCE_NOT_FULLSCREEN unset. mContext must be an Activity.
     */
    @Override
    public final void run() {
        ((Activity) this.utils.mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
