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
            case 1:
                Map map = (Map) message.obj;
                String s = (String) map.get("cachePath");
                String s1 = (String) map.get("updateDesc");
                String s2 = (String) map.get("newVersion");
                manager.showUpdateDialog(manager.context, s, s1, s2);
                break;
            }
            super.handleMessage(message);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
