/*
 * Handles the update dialog's negative button; clicking it does nothing beyond the dialog closing
 * itself.
 */
package com.netease.v5.update;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    CancelClickListener(UpdateManager updateManager) {
        manager = updateManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
