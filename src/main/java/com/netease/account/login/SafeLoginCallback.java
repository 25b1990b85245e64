/*
 * Turns the login reply into a token and username for the caller. A negative status while https is
 * on switches https off and runs the login again over plain http. On status 201, the third body
 * line is parsed. For a safe login, its "result" value is hex-decoded, AES-decrypted with the
 * stored key and parsed again; otherwise the pairs are read directly. Either way the token is
 * saved. Any other status goes to onStatus, with the reply body as the message.
 */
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
        if (response.getStatus() < 0 && UserLoginTask.useHttps) {
            // The flag is static and shared with SafeUserLoginTask, UserLoginTask and
            // RemoveMobTokenTask. Nothing in these files sets it back to true, so a second
            // negative status falls through to onStatus.
            UserLoginTask.useHttps = false;
            this.accountManager.doLogin(this.params, this.safe, this.callback);
        } else if (response.getStatus() == HttpURLConnection.HTTP_CREATED) {
            String body = response.getBody();
            // Because both start empty, a 201 reply with an empty or short body still calls
            // onResponse, passing two empty strings.
            String token = "";
            String username = "";
            if (!StringUtils.isEmpty(body)) {
                String[] lines = body.split("\n");
                if (lines != null && lines.length >= 3) {
                    if (this.safe) {
                        HashMap result = new HashMap();
                        String resultText = lines[2];
                        if (!StringUtils.isEmpty(resultText)) {
                            String[] items = resultText.split("&");
                            for (int i = 0; i < items.length; i++) {
                                String[] keyValues = items[i].split("=");
                                result.put(keyValues[0], keyValues[1]);
                            }
                        }
                        try {
                            // Decryption uses the transformation "AES" and the "id2" key, so it
                            // must match what SafeUserLoginTask used to encrypt the request.
                            byte[] keyBytes = HexUtils.toBytes(Preferences.getString("id2"));
                            byte[] resultBytes = HexUtils.toBytes((String) result.get("result"));

                            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
                            Cipher cipher = Cipher.getInstance("AES");
                            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                            byte[] plainBytes = cipher.doFinal(resultBytes);
                            String decrypted = new String(plainBytes);

                            response.setBody(decrypted);
                            HashMap decryptedResult = new HashMap();
                            if (!StringUtils.isEmpty(decrypted)) {
                                String[] items = decrypted.split("&");
                                for (int i = 0; i < items.length; i++) {
                                    String[] keyValues = items[i].split("=");
                                    decryptedResult.put(keyValues[0], keyValues[1]);
                                }
                            }
                            // A decrypted text without a token or username pair yields null for
                            // that value.
                            token = (String) decryptedResult.get("token");
                            username = (String) decryptedResult.get("username");
                            Preferences.saveToken(token);

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (this.callback != null) {
                                // Any failure, from hex decoding through parsing, ends here. The
                                // status is negated to mark it, so a 201 reply reports -201, and
                                // onResponse is not called.
                                this.callback.onStatus(-response.getStatus(), "decrypt error");
                            }
                            return;
                        }
                    } else {
                        HashMap result = new HashMap();
                        String resultText = lines[2];
                        if (!StringUtils.isEmpty(resultText)) {
                            String[] items = resultText.split("&");
                            for (int i = 0; i < items.length; i++) {
                                String[] keyValues = items[i].split("=");
                                result.put(keyValues[0], keyValues[1]);
                            }
                        }
                        // For a plain login the pairs are read directly, e.g.
                        // "token=t1&username=u1" gives t1 and u1.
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
            // The body holds the service's text. For a local failure it holds the message set by
            // RequestTask, and for a cancelled task it is empty.
            callback.onStatus(response.getStatus(), response.getBody());
        }
    }
}
