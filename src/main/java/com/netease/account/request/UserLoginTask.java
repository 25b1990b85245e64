/*
 * Builds the unencrypted login request: every non-empty parameter, including username, password
 * and the product id, is sent as a plain form field. The static useHttps flag chooses the host for
 * this task, SafeUserLoginTask and RemoveMobTokenTask. SafeLoginCallback turns it off after a
 * failed connection.
 */
package com.netease.account.request;

import java.util.HashMap;
import java.util.Set;

import com.netease.account.http.Request;
import com.netease.account.util.StringUtils;

public final class UserLoginTask extends RequestTask {
    public static boolean useHttps = true;

    public UserLoginTask(HashMap params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    private HashMap mParams = new HashMap();

    @Override
    protected final Request buildRequest() {
        HttpRequest httpRequest = new HttpRequest();
        if (useHttps) {
            httpRequest.setUrl(HttpRequest.httpsHost + "/services/userLoginForMob");
        } else {
            httpRequest.setUrl(HttpRequest.httpHost + "/services/userLoginForMob");
        }
        Set keySet = mParams.keySet();
        for (String key : (Set<String>) keySet) {
            String value = (String) mParams.get(key);
            if (!StringUtils.isEmpty(value)) {
                httpRequest.addParam(key, value);
            }
        }
        return httpRequest;
    }
}
