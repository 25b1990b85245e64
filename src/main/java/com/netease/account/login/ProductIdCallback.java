/*
 * Handles the reply to the product-id request started by initialize. On status 201 with a
 * non-empty body, it reads the key=value pairs on the third line and stores the "id" and "key"
 * values. Any other reply is dropped without notice, so a later doLogin finds them missing and
 * asks again.
 */
package com.netease.account.login;

import java.net.HttpURLConnection;
import java.util.HashMap;

import com.netease.account.util.Preferences;
import com.netease.account.util.StringUtils;
import com.netease.account.request.Response;

final class ProductIdCallback implements com.netease.account.request.ResultCallback {
    private AccountManager accountManager;

    ProductIdCallback(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public final void onResult(final Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_CREATED && !StringUtils.isEmpty(response.getBody())) {
            String[] lines = response.getBody().split("\n");
            if (lines != null && lines.length >= 3) {
                HashMap result = new HashMap();
                // Example: a body of "a\nb\nid=7&key=0f" gives lines[2] = "id=7&key=0f", which
                // stores id 7 and key 0f. A body with fewer than three lines stores nothing.
                String resultText = lines[2];
                if (!StringUtils.isEmpty(resultText)) {
                    String[] items = resultText.split("&");
                    for (int i = 0; i < items.length; i++) {
                        String[] keyValues = items[i].split("=");
                        result.put(keyValues[0], keyValues[1]);
                    }
                }
                Preferences.saveId((String) result.get("id"));
                Preferences.putString("id2", (String) result.get("key"));
            }
        }
    }
}
