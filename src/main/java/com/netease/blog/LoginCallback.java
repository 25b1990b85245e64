/*
 * Handles the result of a login. A status report picks an error text and shows it as a toast on
 * the UI thread. A successful response calls back the page's named JavaScript function with the
 * token, user name and cached id.
 */
package com.netease.blog;

import android.text.TextUtils;

import com.netease.a.callback.ResultCallback;
import com.netease.account.login.AccountManager;

/**
 * 响应登录情况。
 */

final class LoginCallback implements ResultCallback {

    private final String callbackName; // 登录后需要重新调用的回调函数名
    final URSAuthUtils authUtils;

    String errorMessage;

    LoginCallback(URSAuthUtils authUtils, String callbackName) {
        this.authUtils = authUtils;
        this.callbackName = callbackName;
        errorMessage = "登录失败"; // 默认值
    }

    @Override
    public final void onStatus(int statusCode, String message) {
        // errorMessage starts non-empty and is never cleared, so every onStatus call shows a
        // toast. 420 and 460 only change its text.
        if (statusCode == 420 || statusCode == 460) {
            errorMessage = "用户名或密码错误";
        }

        // This test runs after the status test, so a network failure message overrides the 420/460
        // text.
        if ("网络错误".equals(message)) { // 无网络
            errorMessage = "网络连接出现问题，请检查网络！";
        }

        if (!TextUtils.isEmpty(errorMessage)) { // 出错 Toast 提示
            authUtils.mActivity.runOnUiThread(new LoginToastRunnable(this));
        }
    }

    // 登录成功后的回调
    @Override
    public final void onResponse(String authToken, String userName) {
        // 用户名补全
        if (TextUtils.isEmpty(userName) || userName.contains("@")) {
            // 保持原样
        } else {
            userName = userName + "@163.com";
        }

        // 反调 Html
        authUtils.mActivity.loadUrl("javascript:" + callbackName + "({token:'" + escapeJs(authToken) + "',username:'" + escapeJs(userName) + "',id:'" + AccountManager.getCachedId()
                + "'})");
    }

    // 转义后再拼入 js 字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped, so "it's" becomes "it\'s" without the
        // new backslash being doubled again. A null value stays null and ends up as the text null
        // inside the script.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
