/*
 * Handles the update dialog's positive button by opening the system package installer on the
 * downloaded apk.
 */
package com.netease.v5.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

final class InstallClickListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;
    private final String apkPath;
    private final Context context;

    InstallClickListener(UpdateManager updateManager, String apkPath, Context context) {
        manager = updateManager;
        this.apkPath = apkPath;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Mode 644 lets other users read the file, so the installer, running as a separate
            // app, can open the apk in this app's cache directory.
            Runtime.getRuntime().exec("chmod 644 " + apkPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkPath),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
