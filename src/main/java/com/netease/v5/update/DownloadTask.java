/*
 * Runs on a background thread: asks the update server for a newer version, downloads its apk to
 * the given path, and posts the path, description and version to the manager's handler, which
 * shows the install dialog.
 */
package com.netease.v5.update;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadTask implements Runnable {
    private final String savePath;
    final UpdateManager manager;

    DownloadTask(UpdateManager updateManager, String savePath) {
        manager = updateManager;
        this.savePath = savePath;
    }

    @Override
    public final void run() {
        // Null means either that no update is needed or that the request failed.
        String retJsonStr = manager.checkUpdate(UpdateManager.getVersionName(manager.context));
        if (retJsonStr != null) {
            String updateUrl = null;
            String newVersion = null;
            String updateDesc = null;
            try {
                JSONObject jsonObject = new JSONObject(retJsonStr);
                updateUrl = jsonObject.getString("updateUrl");
                updateDesc = jsonObject.getString("updateDesc");
                newVersion = jsonObject.getString("newVersion");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // Parsing stops at the first missing key, so a reply with updateUrl but no updateDesc
            // still downloads, with a null description and version.
            if (updateUrl != null) {
                if (manager.downloadFile(updateUrl, savePath)) {
                    Map map = new HashMap();
                    map.put("cachePath", savePath);
                    map.put("updateDesc", updateDesc);
                    map.put("newVersion", newVersion);

                    Message message = new Message();
                    // UpdateHandler acts only on what 1.
                    message.what = 1;
                    message.obj = map;

                    manager.handler.sendMessage(message);
                }
            }
        }
    }
}
