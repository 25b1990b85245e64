/*
 * Parses the product-id reply the same way as ProductIdCallback, but as one step of a login. When
 * both the id and the key are in storage afterwards, it resumes the login by calling doLogin with
 * the saved arguments. Otherwise it reports -1 to the login callback, which limits the
 * fetch-then-retry to one round. A non-201 status is passed on to the callback unchanged.
 */
package com.netease.account.login;

import java.net.HttpURLConnection;
import java.util.HashMap;

import com.netease.a.callback.ResultCallback;
import com.netease.account.util.Preferences;
import com.netease.account.util.StringUtils;
import com.netease.account.request.Response;

final class ProductIdLoginCallback implements com.netease.account.request.ResultCallback {
    private AccountManager accountManager;
    private final HashMap params;
    private final boolean safe;
    private final ResultCallback callback;

    ProductIdLoginCallback(AccountManager accountManager, final HashMap params, final boolean safe, final ResultCallback callback) {
        this.accountManager = accountManager;
        this.params = params;
        this.safe = safe;
        this.callback = callback;
    }

    @Override
    public final void onResult(final Response response) {
        if (response.getStatus() == HttpURLConnection.HTTP_CREATED) {
            if (!StringUtils.isEmpty(response.getBody())) {
                String[] lines = response.getBody().split("\n");
                if (lines != null && lines.length >= 3) {
                    HashMap result = new HashMap();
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
            // Storage is checked rather than the parsed map, so an id saved earlier plus a key
            // from this reply is enough to continue.
            final String cachedId = AccountManager.getCachedId();
            if (!StringUtils.isEmpty(cachedId) && !StringUtils.isEmpty(Preferences.getString("id2"))) {
                this.accountManager.doLogin(this.params, this.safe, this.callback);
            } else if (this.callback != null) {
                this.callback.onStatus(-1, "获取产品id失败");
            }
        } else if (this.callback != null) {
            // The status here may be -1 or -2 from RequestTask, or any code the service returned.
            this.callback.onStatus(response.getStatus(), "获取产品id失败");
        }
    }
}
