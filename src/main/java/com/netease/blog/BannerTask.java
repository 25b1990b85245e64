/*
 * Fetches banner settings in the background and stores them in preferences when the server's
 * update time changes. The preferences object arrives as the first execute argument and is kept in
 * a field, so onPostExecute, which runs after doInBackground, can write to it. A new update time
 * resets the closed flag to open, so a banner the user closed shows again once the server changes
 * it.
 */
package com.netease.blog;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.netease.v5.api.NPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class BannerTask extends AsyncTask {
    private static final String bannerApiUrl = "http://wap.blog.example/w2/banner.do?from=android";

    public static final String bannerHref = "banner_href";
    public static final String bannerUrl = "banner_url";
    public static final String bannerClose = "banner_close";
    public static final String bannerTime = "banner_time";

    public static final String closeValue = "close";
    public static final String openValue = "open";

    private NPreferences preferences;

    @Override
    protected final Object doInBackground(Object... params) {
        preferences = (NPreferences) params[0];
        // Any request failure yields an empty string, which makes the JSON parse below throw, so
        // nothing is stored.
        return HttpUtils.get(bannerApiUrl);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        try {
            final JSONObject bannerInfo = new JSONObject((String) result);
            final String updateTime = bannerInfo.getString("updateTime");

            final String lastUpdateTime = preferences.getSettingItem(bannerTime, "");
            // Example: stored "" and server "t1" saves all four keys; a later response with "t1"
            // again writes nothing.
            if (!TextUtils.isEmpty(updateTime) && !lastUpdateTime.equals(updateTime)) {
                preferences.putSettingItem(bannerTime, updateTime);
                preferences.putSettingItem(bannerClose, openValue);
                preferences.putSettingItem(bannerHref, bannerInfo.getString("android_pic_href"));
                preferences.putSettingItem(bannerUrl, bannerInfo.getString("android_pic_url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
