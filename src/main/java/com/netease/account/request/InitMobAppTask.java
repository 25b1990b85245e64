/*
 * Builds the registration request that asks the service for a product id and key. It always uses
 * plain http, whatever useHttps says. It posts the product, its version and device details, and
 * ProductIdCallback or ProductIdLoginCallback handles the reply, depending on which code started
 * the task.
 */
package com.netease.account.request;

import android.os.Build;

import com.netease.account.http.Request;
import com.netease.account.util.DeviceInfo;
import com.netease.account.util.StringUtils;

public final class InitMobAppTask extends RequestTask {
    private String productVersion;
    private String product;

    public InitMobAppTask(String product, String productVersion) {
        this.product = product;
        this.productVersion = productVersion;
    }

    @Override
    protected final Request buildRequest() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(HttpRequest.httpHost + "/services/initMobApp");
        httpRequest.addParam("product", this.product);
        httpRequest.addParam("pdtVersion", this.productVersion);
        String mac = DeviceInfo.getInstance().getMacAddress();
        if (StringUtils.isEmpty(mac)) {
            // When no MAC address is found, the fallback value from DeviceInfo is sent instead.
            mac = DeviceInfo.getInstance().getFallbackMac();
        }
        httpRequest.addParam("mac", mac);
        httpRequest.addParam("deviceType", Build.MODEL);
        httpRequest.addParam("systemName", "android");
        httpRequest.addParam("systemVersion", Build.VERSION.RELEASE);
        // Sent as width*height, e.g. 1080*1920.
        httpRequest.addParam("resolution", DeviceInfo.getInstance().getScreenWidth() + "*" + DeviceInfo.getInstance().getScreenHeight());
        return httpRequest;
    }
}
