/*
 * Shows the install dialog on the handler's thread, using the apk path, description and version
 * that DownloadTask put in the message map.
 */
package com.netease.v5.update;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

final class UpdateHandler extends Handler {
    final UpdateManager manager;

    UpdateHandler(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
            // Only what 1 is acted on, and its map keys must match the ones DownloadTask writes.
            case 1:
                Map map = (Map) message.obj;
                String cachePath = (String) map.get("cachePath");
                String description = (String) map.get("updateDesc");
                String newVersion = (String) map.get("newVersion");
                manager.showUpdateDialog(manager.context, cachePath, description, newVersion);
                break;
            }
            super.handleMessage(message);
        } catch (Exception ex) {
            // Errors such as a wrong map type are printed and dropped.
            ex.printStackTrace();
        }
    }
}
