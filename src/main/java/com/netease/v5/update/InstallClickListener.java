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

    InstallClickListener(UpdateManager updateManager, String s, Context context1) {
        manager = updateManager;
        apkPath = s;
        context = context1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        String s = apkPath;
        try {
            String s1 = (new StringBuilder("chmod 644 ")).append(s).toString();
            Runtime.getRuntime().exec(s1);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse((new StringBuilder("file://")).append(apkPath).toString()),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
