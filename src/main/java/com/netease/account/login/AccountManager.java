/*
 * Manages login and logout for one product through a single shared instance. initialize stores the
 * context, builds the Preferences store, clears user and session info when the product changes,
 * and requests a product id if none is saved. login goes through doLogin: an InitMobAppTask first
 * fetches the product id and key when either is missing, then SafeUserLoginTask or UserLoginTask
 * sends the credentials, and the callback classes parse the replies into Preferences. logout sends
 * a RemoveMobTokenTask whose reply LogoutCallback handles. State is shared through static
 * Preferences calls and the static UserLoginTask.useHttps flag.
 */
package com.netease.account.login;

import java.util.HashMap;

import android.content.Context;

import com.netease.a.callback.ResultCallback;
import com.netease.a.callback.StateListener;
import com.netease.account.util.DeviceInfo;
import com.netease.account.util.Preferences;
import com.netease.account.util.StringUtils;
import com.netease.account.request.HttpRequest;
import com.netease.account.request.InitMobAppTask;
import com.netease.account.request.RemoveMobTokenTask;
import com.netease.account.request.RequestTask;
import com.netease.account.request.SafeUserLoginTask;
import com.netease.account.request.UserLoginTask;

public final class AccountManager {
    /**
     * Created eagerly; the context and storage fields stay null until initialize runs.
     */
    private static AccountManager instance = new AccountManager();
    /**
     * While false, setHost leaves both hosts unchanged.
     */
    private static boolean debugMode = false;
    private Context context = null;
    private Preferences storage = null;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    private void doLogin(HashMap loginParams, ResultCallback callback) {
        doLogin(loginParams, true, callback);
    }

    // Fetches the product id and key first when they are not stored yet.
    void doLogin(final HashMap loginParams, final boolean safe, final ResultCallback callback) {
        // The map must hold a non-empty username and password, or a RuntimeException is thrown on
        // the caller's thread before any request starts.
        if (loginParams == null || StringUtils.isEmpty((CharSequence) loginParams.get("username")) || StringUtils.isEmpty((CharSequence) loginParams.get("password"))) {
            throw new RuntimeException("参数中必须含有username password");
        }
        String productId = Preferences.getId();
        String product = Preferences.getString(Preferences.KEY_PRODUCT);
        String productVersion = Preferences.getString(Preferences.KEY_PRODUCT_VERSION);
        // Both the product id and the key stored under "id2" are needed. If either is missing,
        // ProductIdLoginCallback stores them and calls this method again with the same arguments,
        // or reports -1 if they are still missing.
        if (StringUtils.isEmpty(productId) || StringUtils.isEmpty(Preferences.getString("id2"))) {
            InitMobAppTask initMobAppTask = new InitMobAppTask(product, productVersion);
            initMobAppTask.start(new ProductIdLoginCallback(this, loginParams, safe, callback));
        } else {
            // Writes the id into the caller's own map; a retry from SafeLoginCallback reuses this
            // map and simply overwrites it.
            loginParams.put("id", productId);
            RequestTask loginTask;
            if (safe) {
                loginTask = new SafeUserLoginTask(loginParams);
                ((SafeUserLoginTask) loginTask).setAesKey(Preferences.getString("id2"));
            } else {
                loginTask = new UserLoginTask(loginParams);
            }
            // Both branches report through SafeLoginCallback, which reads the safe flag to decide
            // whether the reply must be decrypted.
            loginTask.start(new SafeLoginCallback(this, loginParams, safe, callback));
        }
    }

    private static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static String getCachedId() {
        return Preferences.getId();
    }

    private static void setHost(String host) {
        if (debugMode) {
            HttpRequest.httpHost = "http://" + host;
            HttpRequest.httpsHost = "https://" + host;
        }
    }

    private static String getCachedKey() {
        return Preferences.getToken();
    }

    private static void clearUserInfo() {
        Preferences.clearUserInfo();
    }

    private static void clearSessionInfo() {
        Preferences.clearSessionInfo();
    }

    public final void initialize(Context context, String product, String productVersion) {
        this.context = context;
        this.storage = new Preferences(this.context);
        DeviceInfo.getInstance().init(context);

        String savedProduct = Preferences.getString(Preferences.KEY_PRODUCT);
        // With the same product the stored version is kept even if productVersion changed; only a
        // different product replaces both values.
        if (!savedProduct.equals(product)) {
            Preferences.clearUserInfo();
            Preferences.clearSessionInfo();
            Preferences.putString(Preferences.KEY_PRODUCT, product);
            Preferences.putString(Preferences.KEY_PRODUCT_VERSION, productVersion);
        }
        String productId = Preferences.getId();
        // Only the id is checked here, not the "id2" key. The request runs in the background, so
        // initialize returns before anything is saved.
        if (StringUtils.isEmpty(productId)) {
            InitMobAppTask initMobAppTask = new InitMobAppTask(product, productVersion);
            initMobAppTask.start(new ProductIdCallback(this));
        }
    }

    public final void logout(final StateListener callback) {
        String token = Preferences.getToken();
        String id = Preferences.getId();
        // The method returns without calling the listener and without clearing session info.
        if (StringUtils.isEmpty(token) || StringUtils.isEmpty(id)) {
            return;
        }
        RemoveMobTokenTask removeMobTokenTask = new RemoveMobTokenTask(token, id);
        removeMobTokenTask.start(new LogoutCallback(this, callback));
    }

    public final void login(String username, String password, final ResultCallback callback) {
        HashMap params = new HashMap();
        params.put("username", username);
        params.put("password", password);
        // Login always takes the encrypted path; UserLoginTask is reached only through doLogin
        // with safe set to false.
        doLogin(params, true, callback);
    }
}
