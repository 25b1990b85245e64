package com.netease.account.login;

import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.netease.a.callback.ResultCallback;
import com.netease.account.util.HexUtils;
import com.netease.account.util.Preferences;
import com.netease.account.util.StringUtils;
import com.netease.account.request.Response;
import com.netease.account.request.UserLoginTask;

final class SafeLoginCallback implements com.netease.account.request.ResultCallback {
    private AccountManager accountManager;
    private final HashMap params;
    private final boolean safe;
    private final ResultCallback callback;

    SafeLoginCallback(AccountManager accountManager, final HashMap params, final boolean safe, final ResultCallback callback) {
        this.accountManager = accountManager;
        this.params = params;
        this.safe = safe;
        this.callback = callback;
    }

    @Override
    public final void onResult(final Response response) {
        // On a connection failure over https, retry once over http.
        if (response.getStatus() < 0 && UserLoginTask.debugHost) {
            UserLoginTask.debugHost = false;
            this.accountManager.doLogin(this.params, this.safe, this.callback);
        } else if (response.getStatus() == HttpURLConnection.HTTP_CREATED) {
            String body = response.getBody();
            String token = "";
            String username = "";
            if (!StringUtils.isEmpty(body)) {
                String[] nameValuePairs = body.split("\n");
                if (nameValuePairs != null && nameValuePairs.length >= 3) {
                    if (this.safe) {
                        HashMap result = new HashMap();
                        String resultText = nameValuePairs[2];
                        if (!StringUtils.isEmpty(resultText)) {
                            String[] items = resultText.split("&");
                            for (int i = 0; i < items.length; i++) {
                                String item = items[i];
                                String[] keyValues = item.split("=");
                                String itemKey = keyValues[0];
                                String itemValue = keyValues[1];
                                result.put(itemKey, itemValue);
                            }
                        }
                        try {
                            byte[] id2bytes = HexUtils.toBytes(Preferences.getString("id2"));
                            byte[] resultbytes = HexUtils.toBytes((String) result.get("result"));

                            SecretKeySpec skeySpec = new SecretKeySpec(id2bytes, "AES");
                            Cipher cipher1 = Cipher.getInstance("AES");
                            cipher1.init(Cipher.DECRYPT_MODE, skeySpec);
                            byte[] plainBytes = cipher1.doFinal(resultbytes);
                            String body1 = new String(plainBytes);

                            response.setBody(body1);
                            HashMap result1 = new HashMap();
                            if (!StringUtils.isEmpty(body1)) {
                                String[] items = body1.split("&");
                                for (int i = 0; i < items.length; i++) {
                                    String item = items[i];
                                    String[] keyValues = item.split("=");
                                    String itemKey = keyValues[0];
                                    String itemValue = keyValues[1];
                                    result1.put(itemKey, itemValue);
                                }
                            }
                            token = (String) result1.get("token");
                            username = (String) result1.get("username");
                            Preferences.saveToken(token);

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (this.callback != null) {
                                this.callback.onStatus(-response.getStatus(), "decrypt error");
                            }
                            return;
                        }
                    } else {
                        HashMap result = new HashMap();
                        String resultText = nameValuePairs[2];
                        if (!StringUtils.isEmpty(resultText)) {
                            String[] items = resultText.split("&");
                            for (int i = 0; i < items.length; i++) {
                                String item = items[i];
                                String[] keyValues = item.split("=");
                                String itemKey = keyValues[0];
                                String itemValue = keyValues[1];
                                result.put(itemKey, itemValue);
                            }
                        }
                        token = (String) result.get("token");
                        username = (String) result.get("username");
                        Preferences.saveToken(token);
                    }
                }
            }
            if (callback != null) {
                callback.onResponse(token, username);
            }
        } else if (callback != null) {
            callback.onStatus(response.getStatus(), response.getBody());
        }
    }
}
