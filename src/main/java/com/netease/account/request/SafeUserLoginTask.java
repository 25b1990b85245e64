/*
 * Builds the encrypted login request. Every non-empty parameter except "id" is URL-encoded into
 * one key=value&... string. That string is AES-encrypted with the hex key given to setAesKey and
 * sent hex-encoded as the "params" form field, while "id" is sent unencrypted beside it. The URL
 * follows the shared useHttps flag.
 */
package com.netease.account.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.netease.account.http.Request;
import com.netease.account.util.HexUtils;
import com.netease.account.util.StringUtils;

public final class SafeUserLoginTask extends RequestTask {
    public SafeUserLoginTask(HashMap params) {
        if (params != null) {
            // mParams is already set here because field initialisers run before the constructor
            // body. The entries are copied, so later changes to the caller's map do not reach this
            // task.
            mParams.putAll(params);
        }
    }

    private HashMap mParams = new HashMap();
    private String aesKey;

    @Override
    protected final Request buildRequest() {
        HttpRequest httpRequest = new HttpRequest();
        if (UserLoginTask.useHttps) {
            httpRequest.setUrl(HttpRequest.httpsHost + "/services/safeUserLoginForMob");
        } else {
            httpRequest.setUrl(HttpRequest.httpHost + "/services/safeUserLoginForMob");
        }
        StringBuffer stringBuffer = new StringBuffer();
        Set keySet = mParams.keySet();
        for (String key : (Set<String>) keySet) {
            if (!"id".equals(key)) {
                String value = (String) mParams.get(key);
                if (!StringUtils.isEmpty(value)) {
                    try {
                        // Example: username "a" and password "b c" give "username=a&password=b+c",
                        // in HashMap order.
                        stringBuffer.append(key + "=" + URLEncoder.encode(value, "utf-8") + "&");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (stringBuffer.length() > 0) {
            stringBuffer.setLength(stringBuffer.length() - "&".length());
        }
        httpRequest.addParam("id", (String) mParams.get("id"));
        try {
            // setAesKey must be called before start, because start runs buildRequest at once. If
            // anything here throws, the request is still returned, but without a "params" field.
            byte[] aesKeyBytes = HexUtils.toBytes(aesKey);
            byte[] paramBytes = stringBuffer.toString().getBytes("utf-8");
            //加密
            SecretKeySpec skeySpec = new SecretKeySpec(aesKeyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES"); 
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encryptedResult = cipher.doFinal(paramBytes);

            httpRequest.addParam("params", HexUtils.toHex(encryptedResult));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpRequest;
    }

    public final void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }
}
